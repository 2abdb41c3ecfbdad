package com.raltetra.journey;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Throttles the per-player visit checks: a player is checked again only after moving to another
 * block or after the re-check interval. A journey change forgets the player, so the next tick checks.
 */
public final class JourneyQueries {
    private static final int RECHECK_TICKS = 20;

    private record Checked(BlockPos pos, long time) {}

    private static final Map<UUID, Checked> LAST = new HashMap<>();

    /** True when the player is due for a visit check now; records the check. */
    public static boolean due(ServerPlayer player) {
        BlockPos pos = player.blockPosition();
        long now = player.level().getGameTime();
        Checked last = LAST.get(player.getUUID());
        if (last != null && last.pos().equals(pos) && now >= last.time() && now - last.time() < RECHECK_TICKS) return false;
        LAST.put(player.getUUID(), new Checked(pos, now));
        return true;
    }

    public static void forget(ServerPlayer player) {
        LAST.remove(player.getUUID());
    }

    private JourneyQueries() {
    }
}
