package com.raltetra.journey.runtime;

import com.raltetra.TravailAspect;
import com.raltetra.combat.ReceivedMalice;
import com.raltetra.exploration.WayguideSearch;
import com.raltetra.journey.JourneyQueries;
import com.raltetra.journey.JourneyService;
import com.raltetra.network.TravailNetwork;
import com.raltetra.runtime.attributes.AltitudePenalty;
import com.raltetra.runtime.effects.AutomaticEffectBudget;
import com.raltetra.runtime.effects.CleanseRotation;
import com.raltetra.runtime.effects.EffectChanges;
import com.raltetra.runtime.effects.StiffState;
import com.raltetra.runtime.effects.VisualDeprivation;
import com.raltetra.runtime.player.TravailPlayerMaintenance;
import com.raltetra.valley.Phosphophyllite;
import com.raltetra.valley.execution.AzraelState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Clears per-player runtime state on journey and lifecycle events. A journey
 * change forgets only the state tied to the aspects it switched or reset;
 * lifecycle events clear every runtime cache.
 */
public final class JourneyRuntimeMaintenance {
    private JourneyRuntimeMaintenance() {
    }

    /** Resets all runtime state, refreshes the journey effects and resyncs the client. */
    public static void onDiaryReset(ServerPlayer player, ItemStack diary) {
        // All runtime state is cleared before the effects are refreshed and the journey is sent to
        // the client.
        resetRuntime(player, VisualDeprivation.ClearReason.DIARY_RESET);
        TravailPlayerMaintenance.refreshJourneyEffects(player, diary);
        TravailNetwork.sendJourney(player);
    }

    /**
     * Applies the changed mask after a service operation. Each aspect whose bit
     * switched, or that was explicitly reset, forgets its runtime state; an
     * Underworld change refreshes the journey effects (its Witness curio slots).
     */
    public static void onJourneyChanged(
            ServerPlayer player,
            ItemStack diary,
            JourneyService.OperationResult change) {
        // Query and wayguide caches are dropped only when the service asks for it; other changes
        // keep them.
        if (change.queryPolicy() == JourneyService.QueryPolicy.INVALIDATE) {
            JourneyQueries.forget(player);
            WayguideSearch.forget(player);
        }
        // A bit is set only where an aspect turned on or off, e.g. before 0b011 and after 0b110
        // give 0b101.
        int switched = change.beforeMask() ^ change.afterMask();
        if ((switched & TravailAspect.DEEP_VALLEY.mask()) != 0
                || change.resetAspects().contains(TravailAspect.DEEP_VALLEY)) {
            AzraelState.forget(player);
        }
        if ((switched & TravailAspect.FAR_REACH.mask()) != 0
                || change.resetAspects().contains(TravailAspect.FAR_REACH)) {
            CleanseRotation.forget(player);
        }
        if ((switched & TravailAspect.BOUNDLESS.mask()) != 0
                || change.resetAspects().contains(TravailAspect.BOUNDLESS)) {
            AltitudePenalty.forget(player);
        }
        // Only an Underworld change refreshes the effects here: the slots are an underworld.toml
        // setting (ConfigUpgrade.witnessRewards moved it from boundless.toml).
        if ((switched & TravailAspect.UNDERWORLD.mask()) != 0
                || change.resetAspects().contains(TravailAspect.UNDERWORLD)) {
            TravailPlayerMaintenance.refreshJourneyEffects(player, diary);
        }
    }

    /**
     * Full reset: every cache, plus visual deprivation with the given reason and stiff state.
     */
    private static void resetRuntime(
            ServerPlayer player,
            VisualDeprivation.ClearReason reason) {
        clearRuntimeCaches(player);
        VisualDeprivation.clear(player, reason);
        StiffState.clear(player);
    }

    /**
     * Forgets every per-player cache but no effect state; shared by all lifecycle resets and by
     * logout.
     */
    private static void clearRuntimeCaches(ServerPlayer player) {
        AzraelState.forget(player);
        AltitudePenalty.forget(player);
        ReceivedMalice.forget(player);
        Phosphophyllite.forget(player);
        AutomaticEffectBudget.forget(player);
        JourneyQueries.forget(player);
        CleanseRotation.forget(player);
        EffectChanges.forget(player);
        WayguideSearch.forget(player);
    }

    public static void onRespawn(ServerPlayer player) {
        resetRuntime(player, VisualDeprivation.ClearReason.RESPAWN);
    }

    public static void onDimensionChange(ServerPlayer player) {
        resetRuntime(player, VisualDeprivation.ClearReason.DIMENSION_CHANGE);
    }

    public static void onDeath(ServerPlayer player) {
        resetRuntime(player, VisualDeprivation.ClearReason.DEATH);
    }

    /** Clears only the caches; visual deprivation and stiff state are left alone. */
    public static void onLogout(ServerPlayer player) {
        clearRuntimeCaches(player);
    }
}
