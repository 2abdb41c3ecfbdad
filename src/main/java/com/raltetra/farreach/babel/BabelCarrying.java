package com.raltetra.farreach.babel;

import com.raltetra.api.CarryingApi;
import com.raltetra.registry.ModRegistry;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server convenience boundary for the shared Travail inventory carrying service.
 */
public final class BabelCarrying {

    /** Updates Babel carrying state from an inventory tick for one player slot. */
    public static void inventoryTick(ServerPlayer player, int slot) {
        // While the Tower of Babel item is unbound there is nothing to track, so the tick does
        // nothing.
        if (!ModRegistry.TOWER_OF_BABEL.isBound()) {
            return;
        }
        CarryingApi.inventoryTick(player, ModRegistry.TOWER_OF_BABEL.get(), slot);
    }

    /** Returns whether the player carries a Tower of Babel. */
    public static boolean carrying(ServerPlayer player) {
        // Any result other than ABSENT counts as carrying.
        return CarryingApi.query(player, ModRegistry.TOWER_OF_BABEL) != CarryingApi.CarryingResult.ABSENT;
    }

    /** Clears this player's cached carrying state. */
    public static void forget(ServerPlayer player) {
        CarryingApi.forget(player);
    }

    private BabelCarrying() {}
}
