package com.raltetra.boundless.timestop;

import com.raltetra.boundless.TimeStopGeometry;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;

/**
 * Neighbour updates sent towards a frozen position (a piston move a field cancelled) wait here,
 * in the order they were queued, until that position is free; then the neighbour gets them as the
 * game would have sent them. The twin of FrozenBlockEvents.
 */
public final class FrozenBlockTasks {
    private static final Map<ServerLevel, FrozenBlockTasks> TASKS = new WeakHashMap<>();

    /** A neighbour update the block at source sends to target; the same update queued twice is kept once. */
    private record Neighbor(BlockPos source, Block block, BlockPos target) {}

    private final IndexedFrozenQueue<Neighbor, Neighbor> queue = new IndexedFrozenQueue<>(FrozenBlockTasks::chunks);
    /** The chunks the level's fields covered at the last tick; a chunk that leaves them is re-checked. */
    private Set<Long> covered = Set.of();

    public static FrozenBlockTasks get(ServerLevel level) {
        return TASKS.computeIfAbsent(level, l -> new FrozenBlockTasks());
    }

    /** Queues the update the block at pos sends to its neighbour; it runs on a tick once the neighbour is free. */
    public void neighbor(ServerLevel level, BlockPos pos, Block block, BlockPos neighbour) {
        Neighbor task = new Neighbor(pos.immutable(), block, neighbour.immutable());
        queue.put(task, task);
    }

    /** Sends the queued updates whose neighbour is free, once a field over their chunks changed. */
    public void tick(ServerLevel level) {
        Set<Long> now = new HashSet<>();
        for (TimeStopManager.Field field : TimeStopManager.fields(level)) now.addAll(TimeStopGeometry.chunks(field.center, field.radius));
        Set<Long> changed = new HashSet<>(covered);
        changed.removeAll(now);
        covered = now;
        if (queue.isEmpty()) return;
        queue.changed(changed);
        queue.release(task -> !TimeStopManager.frozen(level, task.target()))
                .execute(task -> level.neighborChanged(task.target(), task.block(), task.source()));
    }

    private static Set<Long> chunks(Neighbor task) {
        return Set.of(ChunkPos.asLong(task.target().getX() >> 4, task.target().getZ() >> 4));
    }

    private FrozenBlockTasks() {
    }
}
