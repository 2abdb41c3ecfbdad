/*
 * Tests a keyed queue that holds each value until one of the chunks it covers changes, then
 * releases the ready values in put order through a test predicate. A released batch runs its
 * values one at a time. If one value throws, the batch drops only that value and puts the ones it
 * never started back in the queue. Both tests build the queue from a fixture whose values name
 * their chunk before the colon.
 */
package com.raltetra.boundless.timestop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class IndexedFrozenQueueTest {
    /** Values are "chunk:name"; an update covers the one chunk it names. */
    private static IndexedFrozenQueue<String, String> queue() {
        // For "2:b", the split yields "2", so that value covers chunk 2 alone.
        return new IndexedFrozenQueue<>(value -> Set.of(Long.parseLong(value.split(":")[0])));
    }

    @Test
    void releasesReadyUpdatesInQueueOrderOnlyAfterTheirChunkChanges() {
        var queue = queue();
        queue.put("a", "1:a");
        queue.put("b", "2:b");
        queue.put("c", "1:c");
        // No key's value starts with "9", so this predicate approves nothing and the result is
        // empty.
        assertEquals(List.of(), queue.release(value -> value.startsWith("9")));
        // Nothing is re-checked until a covered chunk changes.
        assertEquals(List.of(), queue.release(value -> true));
        queue.changed(List.of(1L));
        // Putting under an existing key replaces its value in its old place, so "1:a2" still comes
        // out ahead of "1:c".
        queue.put("a", "1:a2");
        // Only chunk 1 changed, so "2:b" is never offered to the predicate and stays held.
        assertEquals(List.of("1:a2", "1:c"), queue.release(value -> true));
        assertEquals(List.of("2:b"), List.copyOf(queue.values()));
    }

    @Test
    void aFailedUpdateDropsOnlyItselfAndRestoresTheUnstartedOnesInOrder() {
        var queue = queue();
        for (String key : List.of("a", "b", "c", "d")) queue.put(key, "1:" + key);
        queue.changed(List.of(1L));
        // All four values cover chunk 1, so the batch holds a, b, c and d in put order.
        var batch = queue.release(value -> true);
        List<String> ran = new ArrayList<>();
        assertThrows(IllegalStateException.class, () -> batch.execute(value -> {
            if (value.equals("1:b")) throw new IllegalStateException("boom");
            ran.add(value);
        }));
        // "1:a" ran before the throw, and "1:b" never reached the list.
        assertEquals(List.of("1:a"), ran);
        // "1:b" is gone, while c and d are back in their old order.
        assertEquals(List.of("1:c", "1:d"), List.copyOf(queue.values()));
        // A test that throws leaves every candidate queued and pending.
        assertThrows(ArithmeticException.class, () -> queue.release(value -> { throw new ArithmeticException(); }));
        // No new changed call is needed: the candidates stayed pending through the predicate that
        // threw.
        assertEquals(List.of("1:c", "1:d"), queue.release(value -> true));
        assertTrue(queue.isEmpty());
    }
}
