package com.raltetra.boundless.timestop;

import com.raltetra.RalteTra;
import com.raltetra.diagnostics.HotPathMetrics;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Insertion-ordered queue of frozen updates, indexed by the chunks each update
 * covers so that chunk changes mark only the affected keys for re-checking.
 * <p>
 * Not thread-safe. Recovery after a failure restores unstarted work in its
 * original queue order.
 */
final class IndexedFrozenQueue<K, V> {
    /**
     * order is fixed when a key is first queued and never changes after that. chunks is exactly
     * the set the key is indexed under in the chunk map, so unindex can undo it.
     */
    private record Entry<V>(long order, V value, Set<Long> chunks) {}

    /**
     * A random-access batch of released entries.
     * <p>
     * {@link #execute} runs them in order; if one fails, the entries not yet
     * started are put back into the queue.
     */
    final class Batch extends AbstractList<V> {
        /**
         * Each row keeps the removed Entry, so restore can put a key back at its original order.
         */
        private final List<Map.Entry<K, Entry<V>>> rows = new ArrayList<>();
        /**
         * Index of the first row not yet started; it only grows.
         */
        private int next;

        @Override
        public int size() {
            return rows.size();
        }

        @Override
        public V get(int index) {
            return rows.get(index).getValue().value();
        }

        void execute(Consumer<V> action) {
            try {
                while (next < rows.size()) {
                    // next is advanced before the action runs, so a row that throws counts as
                    // started and is not restored.
                    action.accept(get(next++));
                }
            } catch (RuntimeException | Error failure) {
                // For example, a throw on the third row leaves next at 3, so the failed index is
                // 2.
                int failed = next - 1;
                int remaining = rows.size() - next;
                try {
                    // The row that failed is dropped; only rows after it go back into the queue.
                    restore(next);
                } catch (RuntimeException | Error recovery) {
                    failure.addSuppressed(recovery);
                }
                RalteTra.LOGGER.warn(
                        "Frozen update failed at batch index {}; retaining {} unstarted updates",
                        failed, remaining);
                throw failure;
            }
        }

        private void restore(int from) {
            for (int i = from; i < rows.size(); i++) {
                Map.Entry<K, Entry<V>> row = rows.get(i);
                K key = row.getKey();
                Entry<V> old = row.getValue();
                // A put for the same key after release created a newer entry with a fresh order.
                // That entry is merged into the restored one, and the restored one keeps the older
                // order.
                Entry<V> newer = entries.get(key);
                V value = newer == null ? old.value()
                        : recoveryMerge.apply(old.value(), newer.value());
                if (newer != null) {
                    // The newer entry may cover different chunks, so its index links are removed
                    // before the merged value is reindexed.
                    unindex(key, newer);
                }
                Entry<V> restored = new Entry<>(old.order(), value,
                        Set.copyOf(coverage.apply(value)));
                entries.put(key, restored);
                for (long chunk : restored.chunks()) {
                    chunks.computeIfAbsent(chunk, ignored -> new HashSet<>()).add(key);
                }
                pending.add(key);
            }
            // Re-putting an existing key in a LinkedHashMap keeps its slot, and a missing key is
            // appended at the end. The map is rebuilt by order so that the dense walk in release
            // stays in queue order.
            var ordered = new ArrayList<>(entries.entrySet());
            ordered.sort(Comparator.comparingLong(row -> row.getValue().order()));
            entries.clear();
            ordered.forEach(row -> entries.put(row.getKey(), row.getValue()));
            // Restored rows are never run by a later call to execute.
            next = rows.size();
        }
    }

    private final Map<K, Entry<V>> entries = new LinkedHashMap<>();
    private final Map<Long, Set<K>> chunks = new HashMap<>();
    private final Set<K> pending = new HashSet<>();
    private final Function<V, Set<Long>> coverage;
    private long nextOrder;
    private final BinaryOperator<V> recoveryMerge;

    /** {@code recoveryMerge} combines a restored value with one queued for the same key since its release. */
    IndexedFrozenQueue(Function<V, Set<Long>> coverage, BinaryOperator<V> recoveryMerge) {
        this.coverage = coverage;
        this.recoveryMerge = recoveryMerge;
    }

    IndexedFrozenQueue(Function<V, Set<Long>> coverage) {
        this(coverage, (old, newer) -> newer);
    }

    boolean containsKey(K key) { return entries.containsKey(key); }

    boolean isEmpty() { return entries.isEmpty(); }

    /**
     * Returns a snapshot of the queued values in queue order.
     */
    Collection<V> values() {
        return entries.values().stream().map(Entry::value).toList();
    }

    void putIfAbsent(K key, V value) {
        if (!entries.containsKey(key)) put(key, value);
    }

    /// Stores the latest update, retaining the original pending order for a key.
    void put(K key, V value) {
        Entry<V> old = entries.get(key);
        var covered = Set.copyOf(coverage.apply(value));
        // When coverage is unchanged, the chunk index is left alone and the old set is reused.
        boolean sameCoverage = old != null && old.chunks().equals(covered);
        if (old != null && !sameCoverage) {
            unindex(key, old);
        }
        // A key that is already queued keeps its position; only a new key takes the next order.
        var entry = new Entry<>(old == null ? nextOrder++ : old.order(),
                value, sameCoverage ? old.chunks() : covered);
        entries.put(key, entry);
        if (!sameCoverage) {
            for (long chunk : entry.chunks()) {
                chunks.computeIfAbsent(chunk, ignored -> new HashSet<>()).add(key);
            }
        }
        pending.add(key);
        HotPathMetrics.Peak.FROZEN_QUEUE_SIZE.record(entries.size());
    }

    /** Marks currently queued keys that may have become releasable. */
    void changed(Collection<Long> changed) {
        for (long chunk : changed) {
            pending.addAll(chunks.getOrDefault(chunk, Set.of()));
        }
    }

    private void unindex(K key, Entry<V> entry) {
        for (long chunk : entry.chunks()) {
            var keys = chunks.get(chunk);
            // This assumes every chunk in the entry is indexed for this key, which put and restore
            // ensure.
            keys.remove(key);
            if (keys.isEmpty()) chunks.remove(chunk);
        }
    }

    /// Removes the pending entries that are ready, in queue order.
    ///
    /// Pending sets smaller than half the queue are examined directly and sorted
    /// by their original queue positions. Larger pending sets walk the
    /// insertion-ordered backing map instead, avoiding a sort.
    IndexedFrozenQueue<K, V>.Batch release(Predicate<V> ready) {
        var result = new Batch();
        if (pending.isEmpty()) return result;
        List<K> candidates;
        // If at least half the entries are pending, for example 50 of 100, one ordered walk is
        // cheaper than sorting. The long product cannot overflow.
        if (pending.size() * 2L >= entries.size()) {
            candidates = new ArrayList<>(pending.size());
            for (K key : entries.keySet()) {
                if (pending.contains(key)) candidates.add(key);
            }
            HotPathMetrics.Counter.RELEASE_DENSE_BATCHES.add(1);
        } else {
            candidates = new ArrayList<>(pending);
            candidates.sort(java.util.Comparator.comparingLong(
                    key -> entries.get(key).order()));
            HotPathMetrics.Counter.RELEASE_SPARSE_BATCHES.add(1);
        }
        HotPathMetrics.Peak.RELEASE_CANDIDATES_PER_BATCH.record(candidates.size());
        // Cleared before testing. A key that is not ready is checked again only after changed or
        // put marks it.
        pending.clear();
        try {
            for (K key : candidates) {
                Entry<V> entry = entries.get(key);
                HotPathMetrics.Counter.RELEASE_CANDIDATES.add(1);
                if (ready.test(entry.value())) {
                    entries.remove(key);
                    unindex(key, entry);
                    result.rows.add(Map.entry(key, entry));
                }
            }
        } catch (RuntimeException | Error failure) {
            // Released rows go back at their original order. The key whose test threw is still
            // queued and is marked pending again below.
            result.restore(0);
            for (K key : candidates) {
                if (entries.containsKey(key)) pending.add(key);
            }
            throw failure;
        }
        HotPathMetrics.Peak.RELEASED_PER_BATCH.record(result.size());
        return result;
    }
}
