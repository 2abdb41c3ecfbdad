package com.raltetra.runtime.scheduling;

import net.minecraft.nbt.CompoundTag;

/**
 * Counts a task in resumable remaining ticks without owning an event handler or timeline.
 *
 * <p>The caller chooses the NBT key and performs the loaded-entity decrement in that feature's tick.
 * Non-positive values are inactive. {@link #extend} intentionally never overwrites a longer active
 * remainder, preserving overlapping-duration refresh semantics.
 */
public final class RemainingTicks {
    /** Returns the non-negative remaining count, treating absent or negative storage as inactive. */
    public static int get(CompoundTag data, String key) {
        // An absent key reads as 0, so missing and negative storage both return 0.
        return Math.max(0, data.getInt(key));
    }

    /** Starts or replaces the count with the caller's duration. */
    public static void start(CompoundTag data, String key, int duration) {
        data.putInt(key, duration);
    }

    /** Starts for inactive state, otherwise keeps the larger remainder. */
    public static void extend(CompoundTag data, String key, int duration) {
        // Remaining 30 with duration 10 stays 30; remaining 0 becomes 10.
        start(data, key, Math.max(duration, get(data, key)));
    }

    /** Consumes a positive tick and reports the edge where it became inactive. */
    public static boolean tick(CompoundTag data, String key) {
        int remaining = get(data, key);
        if (remaining == 0) {
            return false;
        }

        data.putInt(key, remaining - 1);
        // True exactly once, on the tick that stores 0; later calls return false and write
        // nothing.
        return remaining == 1;
    }

    private RemainingTicks() {
    }
}
