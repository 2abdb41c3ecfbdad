/*
 * Collects process-wide counts, totals, maxima and last values for a fixed set of timing and size
 * metrics, enabled by the raltetra.diagnostics system property. Callers time a section with start
 * and end, or record a value with observe; both feed one Counter per metric, indexed by enum
 * ordinal, and snapshot copies each Counter into an unmodifiable map.
 */
package com.raltetra.diagnostics;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class RuntimeDiagnostics {

    /**
     * Read once when the class loads; when false, every method below does nothing and snapshot
     * returns an empty map.
     */
    public static final boolean ENABLED = Boolean.getBoolean("raltetra.diagnostics");

    public enum Metric {
        FOOD_POOL_NS,
        FLUID_IDENTIFY_NS,
        FLUID_PREVIEW_NS,
        FLUID_PREPARE_NS,
        FLUID_COMMIT_NS,
        FLUID_ROLLBACK_NS,
        FLUID_NODES,
        FLUID_STORES,
        REPLAY_DEPTH,
        REPLAY_WAIT_TICKS,
        REPLAY_WAIT_NS,
        REPLAY_CAPACITY_DROP
    }

    public record Sample(long count, long total, long max, long last) {}

    private static final class Counter {
        final AtomicLong count = new AtomicLong();
        final AtomicLong total = new AtomicLong();
        final AtomicLong max = new AtomicLong();
        final AtomicLong last = new AtomicLong();
        /**
         * The four updates are separate, so a concurrent read may mix values from before and after
         * one add.
         */
        void add(long value) {
            this.count.incrementAndGet();
            this.total.addAndGet(value);
            // max starts at zero, so only positive values can raise it.
            this.max.accumulateAndGet(value, Math::max);
            this.last.set(value);
        }
        Sample read() { return new Sample(this.count.get(), this.total.get(), this.max.get(), this.last.get()); }
    }

    private static final Counter[] COUNTERS = counters();
    private static Counter[] counters() {
        if (!ENABLED) return new Counter[0];
        Counter[] result = new Counter[Metric.values().length];
        Arrays.setAll(result, i -> new Counter());
        return result;
    }

    public static long start() { return ENABLED ? System.nanoTime() : 0L; }
    /**
     * Records elapsed nanoseconds: a start of 1000 and a current time of 1750 observe 750.
     */
    public static void end(Metric metric, long start) { if (ENABLED) observe(metric, System.nanoTime() - start); }
    public static void observe(Metric metric, long value) { if (ENABLED) COUNTERS[metric.ordinal()].add(value); }

    public static Map<Metric, Sample> snapshot() {
        if (!ENABLED) return Map.of();
        EnumMap<Metric, Sample> result = new EnumMap<>(Metric.class);
        for (Metric metric : Metric.values()) result.put(metric, COUNTERS[metric.ordinal()].read());
        return Collections.unmodifiableMap(result);
    }

    private RuntimeDiagnostics() {}
}
