/*
 * Rate-limits warnings about rejected Perfect Fluid copies, so each stage name is logged at most
 * once per minute. The next allowed time for each stage sits in a shared map, guarded by the class
 * lock.
 */
package com.raltetra.abyss.copy;

import com.raltetra.RalteTra;

import java.util.HashMap;
import java.util.Map;

public final class FluidCopyFailures {
    private static final long INTERVAL_NS = 60_000_000_000L;
    private static final Map<String, Long> NEXT_WARNING = new HashMap<>();

    public static synchronized void report(String stage, Exception failure) {
        long now = System.nanoTime();
        Long next = NEXT_WARNING.get(stage);
        // The difference is compared with zero, not the two raw values, so the check stays correct
        // if System.nanoTime wraps around.
        if (next != null && now - next < 0L) return;
        NEXT_WARNING.put(stage, now + INTERVAL_NS);
        RalteTra.LOGGER.warn("Perfect Fluid copy rejected during {}", stage, failure);
    }

    private FluidCopyFailures() {}
}
