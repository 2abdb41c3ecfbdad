/*
 * Offers a static front door to the maid accessory features and forwards each call to helper
 * classes such as MaidAccessoryRules, MaidRuntimeState and MaidAccess. An instance of the class
 * also listens on the NeoForge event bus and passes damage, effect, death, level, transform, tick
 * and shutdown events to those helpers. init must run for any listener here or in MaidBaubleSync
 * to fire. The only logic kept locally is the damage cap on maids and the Curios veto.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.api.event.MaidAndItemTransformEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.network.message.SyncBaublePackage;
import com.raltetra.TravailAspect;
import com.raltetra.farreach.HorizonTheory;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import top.theillusivec4.curios.api.event.CurioCanEquipEvent;

public final class MaidAccessoryRuntime {
    /**
     * Result type of phase and eki; MaidCombatCalculations adds bonus damage for MALICE and grants
     * immunity for WITNESS, while INACTIVE adds neither.
     */
    public enum Phase { INACTIVE, MALICE, WITNESS }

    public static void init() { NeoForge.EVENT_BUS.register(new MaidAccessoryRuntime()); NeoForge.EVENT_BUS.register(new MaidBaubleSync()); }
    public static List<Item> items() { return MaidAccessories.items(); }

    public static boolean isMaid(Entity e) { return e instanceof EntityMaid; }
    public static void watch(EntityMaid m) { MaidRuntimeState.watch(m); }
    public static void equipmentChanged(EntityMaid m) { MaidRuntimeState.equipmentChanged(m); }
    public static void equipmentChanged(EntityMaid m, ItemStack changed) { MaidRuntimeState.equipmentChanged(m, changed); }
    public static ItemStack equipped(EntityMaid m, Item item) { return MaidAccess.equipped(m, item); }
    /**
     * Returns null for any entity that is not a maid, so callers must check before using the UUID.
     */
    public static UUID lorentzOwner(LivingEntity e) { return e instanceof EntityMaid m ? m.getOwnerUUID() : null; }
    public static ServerPlayer owner(EntityMaid m) { return MaidAccess.owner(m); }
    /**
     * Widens the private helper's maid result to LivingEntity; null when neither the causing nor
     * the direct entity leads to a maid.
     */
    public static LivingEntity quixoteAttacker(net.minecraft.world.damagesource.DamageSource source) { return attacker(source); }
    public static UUID quixoteOwner(LivingEntity e) { return e instanceof EntityMaid m ? m.getOwnerUUID() : null; }
    public static int quixoteCooldown(LivingEntity e, String key, int ticks) { return MaidRuntimeState.quixoteCooldown(e, key, ticks); }
    public static int relicPhase(LivingEntity e) { return MaidAccessoryRules.relicPhase(e); }
    public static Phase phase(EntityMaid m, TravailAspect aspect) { return MaidAccessoryRules.phase(m, aspect); }
    public static UUID identity(LivingEntity e) { return MaidAccess.identity(e); }
    public static void starCooldown(LivingEntity e, int ticks) { MaidRuntimeState.starCooldown(e, ticks); }
    public static boolean canHarm(LivingEntity attacker, net.minecraft.world.entity.player.Player other) { return MaidAccessoryRules.canHarm(attacker, other); }
    private static EntityMaid attacker(net.minecraft.world.damagesource.DamageSource source) { return MaidCombatCalculations.attacker(source); }
    public static double swimBonus(EntityMaid m) { return MaidAccessoryRules.swimBonus(m); }
    public static Phase eki(EntityMaid m) { return MaidAccessoryRules.eki(m); }
    public static void tick(EntityMaid m) { MaidPeriodicEffects.tick(m); }
    /**
     * Returns the same per-slot packets that MaidBaubleSync sends for a pair of snapshots.
     */
    private static List<SyncBaublePackage> lanternChanges(EntityMaid m, CompoundTag previous, CompoundTag current) { return MaidBaubleSync.changes(m, previous, current); }

    /**
     * LOWEST priority makes this run after other listeners have changed the amount, so the cap
     * applies to the final pre-damage value.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void horizonDamage(LivingDamageEvent.Pre event) {
        // Feeds the current new damage, not the original, into the cap, so earlier modifications
        // are kept and only limited.
        if (event.getEntity() instanceof EntityMaid) event.setNewDamage(HorizonTheory.capDamage(event.getEntity(), event.getSource(), event.getNewDamage()));
    }

    // Items of this mod are handled through the maid's bauble slots, not Curios.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void denyCurios(CurioCanEquipEvent e) {
        // Matches by registry namespace, so it blocks every item registered under that namespace,
        // not only the ones listed by items().
        if (e.getEntity() instanceof EntityMaid && "the_long_travail".equals(BuiltInRegistries.ITEM.getKey(e.getStack().getItem()).getNamespace()))
            e.setEquipResult(TriState.FALSE);
    }

    /**
     * Join fires for every entity; only maids are passed on.
     */
    @SubscribeEvent public void join(EntityJoinLevelEvent e) { if (e.getEntity() instanceof EntityMaid m) watch(m); }

    @SubscribeEvent public void leave(EntityLeaveLevelEvent e) { MaidRuntimeState.leave(e); }

    @SubscribeEvent
    public void transformOut(MaidAndItemTransformEvent.ToItem e) { MaidRuntimeState.transformOut(e); }

    @SubscribeEvent
    public void transformIn(MaidAndItemTransformEvent.ToMaid e) { MaidRuntimeState.transformIn(e); }

    /**
     * Runs last so the helper's applicability decision is the final one.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void effect(MobEffectEvent.Applicable e) { MaidCombatFeedback.effect(e); }

    @SubscribeEvent public void death(LivingDeathEvent e) { MaidCombatFeedback.death(e); }

    @SubscribeEvent public void serverTick(ServerTickEvent.Post e) { MaidRuntimeMaintenance.serverTick(e); }

    @SubscribeEvent public void stopped(ServerStoppedEvent e) { MaidRuntimeState.stopped(e); }

}
