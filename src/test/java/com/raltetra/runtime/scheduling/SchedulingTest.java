/*
 * Unit checks of the periodic schedule, remaining-tick counters and tick deadlines on plain
 * numbers and a bare tag, with no host.
 */
package com.raltetra.runtime.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class SchedulingTest {
    @Test
    void periodicWorkIsDueOncePerIntervalForEachPlayer() {
        for (int player = -50; player < 50; player++) {
            int due = 0;
            for (long time = 1000; time < 1005; time++) {
                // The second argument is spread by 7919 so offsets differ; over ticks 1000 to 1004
                // at interval 5, each one is due exactly once.
                if (PeriodicSchedule.due(time, player * 7919, PeriodicSchedule.FLUID, 5)) due++;
            }
            assertEquals(1, due);
            assertTrue(PeriodicSchedule.due(123, player, PeriodicSchedule.FAR_REACH, 0));
        }
    }

    @Test
    void remainingTicksExtendOnlyUpwardsAndReportTheEndOnce() {
        CompoundTag data = new CompoundTag();
        RemainingTicks.start(data, "t", 30);
        // Extending by 10 never lowers the 30 already there.
        RemainingTicks.extend(data, "t", 10);
        assertEquals(30, RemainingTicks.get(data, "t"));
        // From 2: the first tick leaves 1 and reports false, the second reaches 0 and reports the
        // end, and later ticks stay false.
        RemainingTicks.start(data, "t", 2);
        assertFalse(RemainingTicks.tick(data, "t"));
        assertTrue(RemainingTicks.tick(data, "t"));
        assertFalse(RemainingTicks.tick(data, "t"));
        RemainingTicks.start(data, "t", -4);
        assertEquals(0, RemainingTicks.get(data, "t"));
    }

    @Test
    void deadlinesExpireOnTheirTickAndTheSentinelHasAlwaysElapsed() {
        CompoundTag data = new CompoundTag();
        // Started at 100 for 50 ticks it ends at 150: still active at 149, not at 150.
        TickDeadline.start(data, "d", 100, 50);
        assertTrue(TickDeadline.isActive(data, "d", 149));
        assertFalse(TickDeadline.isActive(data, "d", 150));
        assertEquals(0, TickDeadline.remaining(data, "d", 200));
        assertFalse(TickDeadline.isActive(data, "absent", 0));
        // From the Long.MIN_VALUE sentinel to Long.MAX_VALUE still counts as elapsed, though that
        // difference overflows a long.
        assertTrue(TickDeadline.hasElapsed(Long.MIN_VALUE, Long.MAX_VALUE, 20));
        // Elapsed counts from 20 ticks on: 119 is 19 after 100, 120 is 20.
        assertFalse(TickDeadline.hasElapsed(100, 119, 20));
        assertTrue(TickDeadline.hasElapsed(100, 120, 20));
    }
}
