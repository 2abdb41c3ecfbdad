package com.raltetra.runtime.scheduling;

/**
 * Deterministic partitioning for repeating work that may safely run more than every game tick.
 *
 * <p>The result depends only on player identity, a static operation seed, and server time. It is
 * therefore stable during reload and adds no retained state.
 */
public final class PeriodicSchedule {
    /** Task seed for Fluid scheduling. */
    public static final int FLUID = 1066902097;

    /** Task seed for Far Reach scheduling. */
    public static final int FAR_REACH = 1796361927;

    /**
     * True when the player's phase-shifted game time is a multiple of the interval; always true for
     * intervals of one or less.
     */
    public static boolean due(long gameTime, int playerHash, int task, int interval) {
        // Also avoids floorMod by zero for a zero or negative interval.
        if (interval <= 1) {
            return true;
        }

        // A small mixing pass so adjacent UUID hashes and numerically close task seeds spread
        // across the tick partitions.
        int mixed = playerHash ^ task;
        mixed ^= mixed >>> 16;
        mixed *= 0x7feb352d;
        mixed ^= mixed >>> 15;

        // floorMod keeps the phase in [0, interval) for negative mixes: -7 with interval 4 gives
        // 1.
        long phase = Math.floorMod(mixed, interval);
        // With phase 1 and interval 4, the player is due at game times 3, 7 and 11.
        return (Math.floorMod(gameTime, interval) + phase) % interval == 0;
    }

    private PeriodicSchedule() {
    }
}
