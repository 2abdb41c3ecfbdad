package com.raltetra.runtime.scheduling;

import net.minecraft.nbt.CompoundTag;

/**
 * Stores an absolute server-tick deadline without creating a scheduler or retaining runtime entries.
 *
 * <p>All values are game ticks. Duration policy, visible entity search, phase checks, and effect
 * removal remain with the owning feature.
 */
public final class TickDeadline {
    /**
     * Returns true immediately for {@link Long#MIN_VALUE} (no prior success), otherwise when the
     * configured interval has elapsed. Equality counts as elapsed.
     */
    public static boolean hasElapsed(long lastTick, long now, int intervalTicks) {
        // The sentinel is tested first because now minus Long.MIN_VALUE overflows. Last 100, now
        // 120, interval 20: elapsed.
        return lastTick == Long.MIN_VALUE || now - lastTick >= intervalTicks;
    }

    /**
     * Returns whether the named deadline is still ahead of {@code now}. Absent storage is inactive;
     * expiry is strict so the exact expiry tick is no longer active.
     */
    public static boolean isActive(CompoundTag data, String key, long now) {
        // An absent key reads as 0, so it is inactive for any non-negative now.
        return now < data.getLong(key);
    }

    /** Returns the non-negative number of ticks until expiry. Expired deadlines clamp to zero. */
    public static long remaining(CompoundTag data, String key, long now) {
        // Deadline 150 at now 100 gives 50; at now 200 it gives 0.
        return Math.max(0L, data.getLong(key) - now);
    }

    /** Starts (or replaces) the named deadline as {@code now + duration}. */
    public static void start(CompoundTag data, String key, long now, int duration) {
        data.putLong(key, now + duration);
    }

    private TickDeadline() {
    }
}
