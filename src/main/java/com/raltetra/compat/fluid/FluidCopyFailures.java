/*
 * Throttles warning logs for rejected fluid copies to at most one per stage every sixty seconds,
 * with a shared map guarded by the synchronized method.
 */
package com.raltetra.compat.fluid;

import com.raltetra.RalteTra;

import java.util.HashMap;
import java.util.Map;

public final class FluidCopyFailures {
    private static final Map<String, Long> NEXT_WARNING = new HashMap<>();

    public static synchronized void report(String stage, Exception failure) {
        long now = System.nanoTime();
        Long next = NEXT_WARNING.get(stage);
        // Testing the difference against zero keeps the check correct even if nanoTime wraps
        // around.
        if (next != null && now - next < 0) return;
        NEXT_WARNING.put(stage, now + 60_000_000_000L);
        RalteTra.LOGGER.warn("Perfect Fluid copy rejected during {}", stage, failure);
    }

    private FluidCopyFailures() {}
}
