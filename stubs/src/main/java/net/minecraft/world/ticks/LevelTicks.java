// Stand-in for Minecraft's LevelTicks: a server level's scheduled ticks of one kind (blocks), run in order once due.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;

public class LevelTicks<T> {
    private final PriorityQueue<ScheduledTick<T>> ticks = new PriorityQueue<>(
            Comparator.<ScheduledTick<T>>comparingLong(ScheduledTick::triggerTick).thenComparingLong(ScheduledTick::subTickOrder));

    /** As in Minecraft, a position holds one scheduled tick of a type at a time: a second one is dropped. */
    public void schedule(ScheduledTick<T> tick) {
        for (ScheduledTick<T> queued : ticks) if (queued.pos().equals(tick.pos()) && queued.type() == tick.type()) return;
        ticks.add(tick);
    }

    /** Takes out up to max ticks due by gameTime, then runs them in order; a tick scheduled while they run waits for a later call. */
    public void tick(long gameTime, int max, BiConsumer<BlockPos, T> ticker) {
        List<ScheduledTick<T>> due = new ArrayList<>();
        while (due.size() < max && !ticks.isEmpty() && ticks.peek().triggerTick() <= gameTime) due.add(ticks.poll());
        for (ScheduledTick<T> tick : due) ticker.accept(tick.pos(), tick.type());
    }
}
