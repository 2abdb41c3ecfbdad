/*
 * Spreads periodic work over game ticks by giving each player and task pair a fixed offset, so
 * that pairs sharing an interval run on different ticks.
 */
package com.raltetra.data;

public final class PeriodicSchedule {
    public static final int FLUID = 1066902097;
    public static final int FAR_REACH = 1796361927;

    /** Each player/task pair gets a hash-derived phase within the interval. */
    public static boolean due(long gameTime, int playerHash, int task, int interval) {
        // An interval of 1 or less means run on every tick, and this also avoids a modulo by zero
        // below.
        if (interval <= 1) return true;
        int value = playerHash ^ task;
        // Mixing the bits spreads nearby hash values over the interval; floorMod keeps the phase
        // in 0 to interval-1 even when value is negative.
        value ^= value >>> 16; value *= 0x7FEB352D; value ^= value >>> 15;
        long phase = Math.floorMod(value, interval);
        // A pair is due when gameTime plus phase is a multiple of interval: interval 20 and phase
        // 5 fire at ticks 15, 35, 55.
        return (Math.floorMod(gameTime, interval) + phase) % interval == 0L;
    }
    private PeriodicSchedule() {}
}
