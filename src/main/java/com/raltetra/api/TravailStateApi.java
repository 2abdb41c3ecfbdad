/*
 * Gives each aspect's phase from the diary stack that TravailCurios reports for a player. The
 * private state(ItemStack, aspect) holds the one rule, and every public check and snapshot go
 * through it. snapshot reads the diary once and evaluates all six aspects. Only malice(...) also
 * consults ModeEffectRules, so the other checks report the raw phase whatever the game mode.
 */
package com.raltetra.api;

import com.raltetra.TravailAspect;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.LongTravailData;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Each aspect's phase for a player, read from the worn diary: no diary (or no journey yet) is
 * INACTIVE; a witnessed aspect is WITNESS; any other aspect is under MALICE.
 */
public final class TravailStateApi {
    /**
     * phase() returns the ordinal, so reordering these constants changes the numbers it reports.
     */
    public enum AspectState {
        INACTIVE,
        MALICE,
        WITNESS;

        /** 0, 1 or 2. */
        public int phase() {
            return ordinal();
        }
    }

    /** Every aspect's state, read once from the diary. */
    public record Snapshot(Map<TravailAspect, AspectState> states) {
        /**
         * A map from snapshot holds every aspect; a missing key would read as null and give false.
         */
        public boolean hasMalice(TravailAspect aspect) {
            return states.get(aspect) == AspectState.MALICE;
        }

        public boolean hasWitness(TravailAspect aspect) {
            return states.get(aspect) == AspectState.WITNESS;
        }
    }

    /**
     * Each call looks up the diary again; to check several aspects at once, snapshot reads it only
     * once.
     */
    public static AspectState state(Player player, TravailAspect aspect) {
        return state(TravailCurios.stack(player), aspect);
    }

    /**
     * Once a journey exists the answer is binary: a witnessed aspect is WITNESS, every other one
     * MALICE.
     */
    private static AspectState state(ItemStack diary, TravailAspect aspect) {
        if (diary.isEmpty() || !LongTravailData.isInitialized(diary)) return AspectState.INACTIVE;
        return LongTravailData.hasWitness(diary, aspect) ? AspectState.WITNESS : AspectState.MALICE;
    }

    /**
     * Example: an initialized diary with only FAR_REACH witnessed gives FAR_REACH as WITNESS and
     * the other five as MALICE; Map.copyOf makes the result unmodifiable.
     */
    public static Snapshot snapshot(ServerPlayer player) {
        ItemStack diary = TravailCurios.stack(player);
        Map<TravailAspect, AspectState> states = new EnumMap<>(TravailAspect.class);
        for (TravailAspect aspect : TravailAspect.values()) states.put(aspect, state(diary, aspect));
        return new Snapshot(Map.copyOf(states));
    }

    /** A server player under that aspect's Malice whose penalties apply (not an exempt Creative or Spectator player). */
    public static boolean malice(Entity entity, TravailAspect aspect) {
        return entity instanceof ServerPlayer p && ModeEffectRules.diaryApplies(p) && state(p, aspect) == AspectState.MALICE;
    }

    /**
     * Unlike malice, there is no game-mode check here, so an exempt player still counts as
     * witnessing.
     */
    public static boolean witness(Entity entity, TravailAspect aspect) {
        return entity instanceof ServerPlayer p && state(p, aspect) == AspectState.WITNESS;
    }

    /**
     * These helpers skip diaryApplies, so they report Malice even for players that malice(...)
     * would exempt.
     */
    public static boolean hasFarReachMalice(ServerPlayer player) {
        return state(player, TravailAspect.FAR_REACH) == AspectState.MALICE;
    }

    public static boolean hasFarReachWitness(ServerPlayer player) {
        return state(player, TravailAspect.FAR_REACH) == AspectState.WITNESS;
    }

    public static boolean hasUnderworldMalice(ServerPlayer player) {
        return state(player, TravailAspect.UNDERWORLD) == AspectState.MALICE;
    }

    public static boolean hasBoundlessMalice(ServerPlayer player) {
        return state(player, TravailAspect.BOUNDLESS) == AspectState.MALICE;
    }

    private TravailStateApi() {
    }
}
