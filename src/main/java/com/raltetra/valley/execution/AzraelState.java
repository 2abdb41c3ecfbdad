package com.raltetra.valley.execution;

import com.raltetra.TravailAspect;
import com.raltetra.api.CarryingApi;
import com.raltetra.api.TravailStateApi;
import com.raltetra.registry.ModRegistry;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * A player's Azrael charge. Under Deep Valley Malice a hit taken arms it, and the next hit dealt
 * spends it on a Malice roll; the rolls themselves come with Azrael's execution driver.
 */
public final class AzraelState {
    private static final Set<UUID> ARMED = new HashSet<>();

    /** A hit taken while carrying Azrael under Deep Valley Malice arms the next Malice roll. */
    public static void received(ServerPlayer player, DamageSource source) {
        if (CarryingApi.isCarrying(player, ModRegistry.AZRAEL)
                && TravailStateApi.state(player, TravailAspect.DEEP_VALLEY) == TravailStateApi.AspectState.MALICE) {
            ARMED.add(player.getUUID());
        }
    }

    /**
     * The Witness roll: 1 executes the target, 2 the wielder, 0 neither. One roll serves both
     * chances; when they add up to more than 1 they are scaled down to share it.
     */
    public static int witnessOutcome(double roll, double target, double self) {
        double scale = Math.max(1.0, target + self);
        if (roll < target / scale) return 1;
        return roll < (target + self) / scale ? 2 : 0;
    }

    public static void forget(ServerPlayer player) {
        ARMED.remove(player.getUUID());
    }

    private AzraelState() {
    }
}
