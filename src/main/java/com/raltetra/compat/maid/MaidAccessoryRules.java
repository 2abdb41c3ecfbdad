/*
 * Works out a maid's accessory effects from its equipped baubles and its owner's state. Most phase
 * values come from phase(). It looks up the online owner, takes the diary stack from TravailCurios
 * and reads that aspect's witness record. The result is INACTIVE, WITNESS or MALICE. Some checks
 * also need a specific item equipped, and Eki and Tokaido also need rain weather settings from
 * RainConfig.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.TravailAspect;
import com.raltetra.abyss.rain.RainState;
import com.raltetra.api.TravailStateApi;
import com.raltetra.config.RainConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.flourishing.FloralCombat;
import com.raltetra.flourishing.Flower;
import com.raltetra.journey.LongTravailData;
import com.raltetra.registry.ModRegistry;
import com.raltetra.valley.lantern.LanternSources;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class MaidAccessoryRules {
    /**
     * An unbound holder counts as not equipped.
     */
    static boolean has(EntityMaid maid, DeferredHolder<Item, Item> item) {
        return item.isBound() && has(maid, item.get());
    }

    public static boolean hasEquipped(LivingEntity entity, Item item) {
        return entity instanceof EntityMaid maid && has(maid, item);
    }

    public static TravailStateApi.AspectState aspectState(LivingEntity entity, TravailAspect aspect) {
        if (!(entity instanceof EntityMaid maid)) return TravailStateApi.AspectState.INACTIVE;
        // Converts the runtime Phase into the public AspectState; any other phase becomes
        // INACTIVE.
        return switch (phase(maid, aspect)) {
            case MALICE -> TravailStateApi.AspectState.MALICE;
            case WITNESS -> TravailStateApi.AspectState.WITNESS;
            default -> TravailStateApi.AspectState.INACTIVE;
        };
    }

    static boolean has(EntityMaid m, Item item) {
        return !MaidAccess.equipped(m, item).isEmpty();
    }

    public static ItemStack lorentzStack(LivingEntity e) {
        return e instanceof EntityMaid m ? MaidAccess.equipped(m, ModRegistry.LORENTZ_FANTASY) : ItemStack.EMPTY;
    }

    public static int lorentzPhase(LivingEntity e) {
        // Depends only on the owner's diary for BOUNDLESS. It does not check whether Lorentz
        // Fantasy is equipped.
        return aspectState(e, TravailAspect.BOUNDLESS).phase();
    }

    public static boolean quixote(LivingEntity e) {
        return ModRegistry.DON_QUIXOTE.isBound() && hasEquipped(e, ModRegistry.DON_QUIXOTE.get());
    }

    public static int quixotePhase(LivingEntity e) {
        return aspectState(e, TravailAspect.FAR_REACH).phase();
    }

    public static ItemStack flowerStack(LivingEntity entity) {
        return entity instanceof EntityMaid maid ? MaidAccess.equipped(maid, ModRegistry.EVERLASTING_FLOWER) : ItemStack.EMPTY;
    }

    public static int flowerPhase(LivingEntity entity) {
        return aspectState(entity, TravailAspect.FLOURISHING).phase();
    }

    public static boolean lafite(LivingEntity entity) {
        return entity instanceof EntityMaid m && has(m, ModRegistry.MIDNIGHT_LAFITE);
    }

    public static int lafitePhase(LivingEntity entity) {
        return aspectState(entity, TravailAspect.ABYSS).phase();
    }

    public static int phosphophyllitePhase(LivingEntity entity) {
        // Unlike the other phase getters, this one gives 0 unless Phosphophyllite is equipped.
        // Only then is the DEEP_VALLEY phase read.
        return entity instanceof EntityMaid maid && has(maid, ModRegistry.PHOSPHOPHYLLITE) ? aspectState(entity, TravailAspect.DEEP_VALLEY).phase() : 0;
    }

    public static int relicPhase(LivingEntity e) {
        return aspectState(e, TravailAspect.UNDERWORLD).phase();
    }

    public static ItemStack relicStack(LivingEntity e, boolean banner) {
        return e instanceof EntityMaid m ? MaidAccess.equipped(m, banner ? ModRegistry.SOUL_BANNER : ModRegistry.DEMON_KING) : ItemStack.EMPTY;
    }

    /**
     * With no online owner, or an owner with no diary, the result is INACTIVE. A diary that has a
     * witness for the aspect gives WITNESS, and otherwise MALICE. The phase does not depend on
     * which items the maid wears.
     */
    public static MaidAccessoryRuntime.Phase phase(EntityMaid m, TravailAspect aspect) {
        ServerPlayer p = MaidAccess.owner(m);
        if (p == null) return MaidAccessoryRuntime.Phase.INACTIVE;
        ItemStack diary = TravailCurios.stack(p);
        return diary.isEmpty() ? MaidAccessoryRuntime.Phase.INACTIVE : LongTravailData.hasWitness(diary, aspect) ? MaidAccessoryRuntime.Phase.WITNESS : MaidAccessoryRuntime.Phase.MALICE;
    }

    public static boolean lantern(Entity e) {
        // Passes the equipped Sword and Lantern stack, which may be EMPTY, to
        // LanternSources.enabled, and that decides the result.
        return e instanceof EntityMaid m && LanternSources.enabled(MaidAccess.equipped(m, ModRegistry.SWORD_AND_LANTERN));
    }

    public static ItemStack springCrown(LivingEntity entity) {
        return entity instanceof EntityMaid maid ? crown(maid) : ItemStack.EMPTY;
    }

    static ItemStack crown(EntityMaid m) {
        return MaidAccess.equipped(m, ModRegistry.SPRING_CORNER);
    }

    /**
     * Takes the Blue Orchid value from the Spring Corner stack, which may be EMPTY.
     */
    public static double swimBonus(EntityMaid m) {
        return FloralCombat.value(crown(m), Flower.BLUE_ORCHID);
    }

    public static MaidAccessoryRuntime.Phase eki(EntityMaid m) {
        // Eki must be equipped and the rain condition must hold, using the EKI local and sky
        // settings. Only then is the ABYSS phase read; otherwise the result is INACTIVE.
        return has(m, ModRegistry.EKI) && RainState.weather(m, RainConfig.EKI_LOCAL.get(), RainConfig.EKI_SKY.get()) ? phase(m, TravailAspect.ABYSS) : MaidAccessoryRuntime.Phase.INACTIVE;
    }

    static boolean tokaido(EntityMaid m) {
        return has(m, ModRegistry.TOKAIDO) && RainState.weather(m, RainConfig.TOKAIDO_LOCAL.get(), RainConfig.TOKAIDO_SKY.get());
    }

    public static boolean seesUndead(LivingEntity e) {
        // Needs both Thousand Years equipped and the WITNESS phase for UNDERWORLD; MALICE is not
        // enough.
        return e instanceof EntityMaid m && (has(m, ModRegistry.THOUSAND_YEARS) && phase(m, TravailAspect.UNDERWORLD) == MaidAccessoryRuntime.Phase.WITNESS);
    }

    public static boolean canHarm(LivingEntity attacker, Player other) {
        if (attacker instanceof EntityMaid m) {
            ServerPlayer p = MaidAccess.owner(m);
            // A maid can hurt a player only if its owner is online, is not that same player, PvP
            // is enabled, and the owner could harm that player. Any non-maid attacker gives false.
            return p != null && p != other && p.server.isPvpAllowed() && p.canHarmPlayer(other);
        }
        return false;
    }

    private MaidAccessoryRules() {
    }
}
