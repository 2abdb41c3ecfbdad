/*
 * Credits a soul to the killer's soul banner when a mob dies to a player or maid, either directly
 * or through a projectile they own. Death events and forced executions are queued in PENDING, one
 * entry per victim. At the end of each server tick the queue is drained. An entry counts if it was
 * forced, or if its event was not canceled and the victim is dead. COUNTED lets each victim give
 * one soul until it ticks alive again, and both collections are emptied when the server stops.
 */
package com.raltetra.underworld;

import com.raltetra.compat.dummmmmmy.DummySoulRules;
import com.raltetra.integration.MaidIntegration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class SoulBannerKills {
    public record Claim(LivingEntity killer, ItemStack banner) {}
    private record Pending(LivingEntity victim, Claim claim, LivingDeathEvent event, boolean forced) {}

    private static final Map<LivingEntity, Pending> PENDING = new IdentityHashMap<>();
    /**
     * Weak keys let dead or unloaded victims drop out without explicit removal, while still
     * blocking a second credit within the same life.
     */
    private static final Set<LivingEntity> COUNTED = Collections.newSetFromMap(new WeakHashMap<>());

    public static Claim capture(LivingEntity victim, Entity source) {
        if (victim instanceof Player || victim instanceof ArmorStand || victim.level().isClientSide) return null;
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType());
        if (DummySoulRules.excludesSoulCapture(id)) return null;
        Set<Entity> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        Entity actor = source;
        // Follow projectile owners back to the shooter, stopping on ownership cycles.
        while (actor instanceof Projectile projectile && seen.add(actor)) actor = projectile.getOwner();
        // Self-inflicted deaths, including a victim shot by its own projectile, never earn a soul.
        if (!(actor instanceof LivingEntity killer) || killer == victim) return null;
        // Only players and maids can claim, and only while holding a non-empty soul banner.
        if (!(killer instanceof Player) && !MaidIntegration.isMaid(killer)) return null;
        ItemStack banner = UnderworldRelics.soulBanner(killer);
        if (banner.isEmpty()) return null;
        return new Claim(killer, banner);
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent e) {
        Claim claim = capture(e.getEntity(), e.getSource().getEntity());
        if (claim == null) return;
        // A newer death event replaces the earlier entry only if that entry was not forced and its
        // event has been canceled. For example, a canceled first death followed by a real one in
        // the same tick ends up queued as the real one.
        PENDING.compute(e.getEntity(), (v, old) ->
            old != null && (old.forced || !old.event.isCanceled()) ? old : new Pending(v, claim, e, false));
    }

    /**
     * Overwrites any queued death for the target with a forced entry, which later counts whether
     * or not the victim is still alive.
     */
    public static void executed(LivingEntity target, Claim claim) {
        if (claim != null) PENDING.put(target, new Pending(target, claim, null, true));
    }

    @SubscribeEvent
    public static void living(EntityTickEvent.Pre e) {
        // A living server entity that ticks alive loses its counted mark, so a revived victim can
        // yield a soul again.
        if (e.getEntity() instanceof LivingEntity living && !living.level().isClientSide && living.isAlive()) COUNTED.remove(living);
    }

    @SubscribeEvent
    public static void end(ServerTickEvent.Post e) {
        // Snapshotting then clearing first means any entries queued while this batch is processed
        // land in the next tick's batch.
        ArrayList<Pending> batch = new ArrayList<>(PENDING.values());
        PENDING.clear();
        for (Pending p : batch) {
            // Reads as forced, or (not canceled and dead). COUNTED.add returns false for a victim
            // already credited, so duplicates are skipped.
            if ((p.forced || !p.event.isCanceled() && !p.victim.isAlive()) && COUNTED.add(p.victim)) {
                Claim c = p.claim;
                // The killer must still hold the very same banner stack (identity comparison). The
                // killer is refreshed only when addSoul reports a change.
                if (UnderworldRelics.soulBanner(c.killer) == c.banner && UnderworldRelics.addSoul(c.banner)) UnderworldRelics.refresh(c.killer);
            }
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent e) {
        PENDING.clear();
        COUNTED.clear();
    }

    private SoulBannerKills() {}
}
