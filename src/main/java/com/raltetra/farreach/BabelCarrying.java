/*
 * Binds the shared carrying API to the Tower of Babel item, so callers can tick or query that one
 * item for a player.
 */
package com.raltetra.farreach;

import com.raltetra.api.CarryingApi;
import com.raltetra.registry.ModRegistry;

import net.minecraft.server.level.ServerPlayer;

/** Tower of Babel wrapper over the shared carrying API. */
public final class BabelCarrying {
    public static void inventoryTick(ServerPlayer player, int slot) {
        CarryingApi.inventoryTick(player, ModRegistry.TOWER_OF_BABEL.get(), slot);
    }

    public static boolean carrying(ServerPlayer player) {
        // Every result other than ABSENT counts as carrying.
        return CarryingApi.query(player, ModRegistry.TOWER_OF_BABEL.get()) != CarryingApi.CarryingResult.ABSENT;
    }

    public static void forget(ServerPlayer player) {
        CarryingApi.forget(player);
    }

    private BabelCarrying() {
    }
}
