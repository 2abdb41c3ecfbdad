package com.raltetra.common;

/** Converts durations in seconds to ticks. */
public final class TickDurations {

    /** Rounds up to ticks, never below zero. */
    public static int ceilNonNegative(double seconds) {
        // There are 20 ticks per second, so 0.01 s rounds up to 1 tick.
        return Math.max(0, (int) Math.ceil(seconds * 20.0D));
    }

    /** Rounds up while preserving negative values. */
    public static int ceilSigned(double seconds) {
        // For example, -0.06 s gives ceil(-1.2) = -1 tick.
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(seconds * 20.0D));
    }

    /** Rounds to the nearest tick, but never below one. */
    public static int roundAtLeastOne(double seconds) {
        if (seconds <= 0.0D) return 1;
        // For example, 0.02 s rounds to 0 ticks and is lifted to 1. NaN also yields 1.
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, Math.round(seconds * 20.0D)));
    }

    private TickDurations() {}
}
