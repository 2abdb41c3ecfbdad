package com.raltetra.runtime.effects;

import com.raltetra.config.TravailConfig;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * The limit Far Reach and Deep Valley share on automatic effect attempts: at most
 * effectLimits.maxAutomaticEffectActionsPerPlayerPerSecond per player over any 20 consecutive
 * server ticks; 0 means no limit.
 */
public final class AutomaticEffectBudget {
    private static final int WINDOW = 20;

    /** Per player: the server ticks of the attempts still inside the window, oldest first. */
    private static final Map<UUID, ArrayDeque<Integer>> ATTEMPTS = new HashMap<>();

    /**
     * Counts an attempt and returns true, or returns false and counts nothing when the window is
     * full. Call it before the attempt, so one that then fails still counts.
     */
    public static boolean tryAcquire(ServerPlayer player) {
        int limit = TravailConfig.MAX_AUTOMATIC_EFFECT_ACTIONS.get();
        if (limit <= 0) return true;
        int now = player.getServer().getTickCount();
        ArrayDeque<Integer> attempts = ATTEMPTS.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>());
        // With a limit of 5, attempts at ticks 100 to 104 block tick 119; tick 120 drops tick 100.
        // A tick ahead of now (an earlier server run) is dropped as well.
        attempts.removeIf(tick -> tick > now || now - tick >= WINDOW);
        if (attempts.size() >= limit) return false;
        attempts.addLast(now);
        return true;
    }

    public static void forget(ServerPlayer player) {
        ATTEMPTS.remove(player.getUUID());
    }

    private AutomaticEffectBudget() {
    }
}
