/*
 * Rate-limits warning logs per source string: each report stores the next time that source may log
 * again and ignores reports that come before it.
 */
package com.raltetra.common;

import com.raltetra.RalteTra;

import java.util.LinkedHashMap;
import java.util.Map;

/** Logs runtime failures at most once a minute per source, tracking a bounded number of sources. */
public final class RuntimeFailures {

    /**
     * Sixty seconds in nanoseconds, matching System.nanoTime.
     */
    private static final long INTERVAL = 60_000_000_000L;
    private static final int MAX_SOURCES = 128;
    private static final Map<String, Long> NEXT = new LinkedHashMap<>();

    public static synchronized void report(String source, RuntimeException failure) {
        long now = System.nanoTime();
        Long next = NEXT.get(source);
        // Subtracting instead of comparing directly keeps the check correct if nanoTime wraps
        // around.
        if (next != null && now - next < 0L) return;
        // At the cap, a new source evicts the earliest inserted entry, which lets that evicted
        // source log again at once.
        if (NEXT.size() >= MAX_SOURCES && !NEXT.containsKey(source)) {
            NEXT.remove(NEXT.keySet().iterator().next());
        }
        NEXT.put(source, now + INTERVAL);
        RalteTra.LOGGER.warn("TLT operation cancelled or entry skipped: {}", source, failure);
    }

    private RuntimeFailures() {}
}
