package com.raltetra.runtime.effects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Far Reach's per-player turn over cleanse candidates, so repeated cleanses take each candidate in
 * turn rather than always the first. A Far Reach change or a lifecycle reset forgets it.
 */
public final class CleanseRotation {
    private static final Map<UUID, Integer> NEXT = new HashMap<>();

    /** The player's next candidate, advancing the turn; null when there is none. */
    public static <T> T next(ServerPlayer player, List<T> candidates) {
        if (candidates.isEmpty()) return null;
        int turn = NEXT.getOrDefault(player.getUUID(), 0);
        // floorMod keeps the index valid when the list changes size between calls.
        NEXT.put(player.getUUID(), Math.floorMod(turn + 1, candidates.size()));
        return candidates.get(Math.floorMod(turn, candidates.size()));
    }

    public static void forget(ServerPlayer player) {
        NEXT.remove(player.getUUID());
    }

    private CleanseRotation() {
    }
}
