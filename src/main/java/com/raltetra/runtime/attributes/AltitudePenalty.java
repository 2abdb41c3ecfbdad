package com.raltetra.runtime.attributes;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The altitude factor on a player's ground movement (GroundSpeed.limit), forgotten on a Boundless
 * change and on lifecycle resets. No config entry or other code defines an altitude penalty yet,
 * so the factor is 1 and nothing is kept per player.
 */
public final class AltitudePenalty {
    public static float factor(Player player) {
        return 1.0F;
    }

    public static void forget(ServerPlayer player) {
    }

    private AltitudePenalty() {
    }
}
