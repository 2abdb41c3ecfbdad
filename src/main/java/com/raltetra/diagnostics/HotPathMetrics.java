/*
 * Keeps one running total per Counter constant and one running maximum per Peak constant, each in
 * an atomic long that every caller shares. Any update is dropped while RuntimeDiagnostics.ENABLED
 * is false. For timing, start gives a value that elapsed turns into the nanoseconds since then and
 * adds to a counter.
 */
package com.raltetra.diagnostics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters and peaks for hot paths, kept only when RuntimeDiagnostics is enabled.
 */
public final class HotPathMetrics {
    public enum Counter {
        EXECUTION_SECTION_BATCHES,
        EXECUTION_SECTION_VISITS,
        LANTERN_DIRTY_SECTIONS,
        LIGHT_CANDIDATES,
        OWNER_LOOKUPS,
        RELEASE_CANDIDATES,
        RELEASE_DENSE_BATCHES,
        RELEASE_SPARSE_BATCHES,
        STORAGE_ENTITY_VISITS,
        STORAGE_INDEX_SEED_VISITS,
        STORAGE_SWEEPS,
        STORAGE_PLAYER_NANOS,
        STORAGE_ITEM_NANOS,
        STORAGE_GRAVE_NANOS,
        SYNC_PACKETS;

        /**
         * One total per constant, updated by any thread for the whole run.
         */
        private final AtomicLong total = new AtomicLong();

        public void add(long value) {
            if (RuntimeDiagnostics.ENABLED) total.addAndGet(value);
        }
    }

    public enum Peak {
        FROZEN_QUEUE_SIZE,
        RELEASED_PER_BATCH,
        RELEASE_CANDIDATES_PER_BATCH;

        private final AtomicLong max = new AtomicLong();

        public void record(long value) {
            // Recording 7 then 3 leaves 7; since max starts at 0, a negative value never shows.
            if (RuntimeDiagnostics.ENABLED) max.accumulateAndGet(value, Math::max);
        }
    }

    /** Returns 0 when disabled; elapsed ignores it. */
    public static long start() {
        return RuntimeDiagnostics.start();
    }

    public static void elapsed(Counter counter, long started) {
        // Checking here first skips the System.nanoTime call when disabled.
        if (RuntimeDiagnostics.ENABLED) counter.add(System.nanoTime() - started);
    }

    private HotPathMetrics() {}
}
