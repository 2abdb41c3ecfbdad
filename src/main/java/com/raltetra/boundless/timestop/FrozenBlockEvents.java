package com.raltetra.boundless.timestop;

import com.raltetra.boundless.TimeStopGeometry;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockEventData;
import net.minecraft.world.level.ChunkPos;

/**
 * Block events (piston moves) that touch a frozen position wait here, in the order they were
 * held, until none of their gate positions is frozen; then they run as the game would have run
 * them.
 */
public final class FrozenBlockEvents {
    private static final Map<ServerLevel, FrozenBlockEvents> EVENTS = new WeakHashMap<>();

    /** A held event and the positions that must all be free before it replays. */
    private record Held(BlockEventData event, Set<BlockPos> gates) {}

    private final IndexedFrozenQueue<BlockEventData, Held> queue = new IndexedFrozenQueue<>(FrozenBlockEvents::chunks);
    /** The chunks the level's fields covered at the last tick; a chunk that leaves them is re-checked. */
    private Set<Long> covered = Set.of();

    public static FrozenBlockEvents get(ServerLevel level) {
        return EVENTS.computeIfAbsent(level, l -> new FrozenBlockEvents());
    }

    /** Holds the event; the same event held again keeps its place and takes the newer gates. */
    public void hold(BlockEventData event, Set<BlockPos> gates) {
        queue.put(event, new Held(event, Set.copyOf(gates)));
    }

    /** Replays the held events whose gates are all free, once a field over their chunks changed. */
    public void tick(ServerLevel level) {
        Set<Long> now = new HashSet<>();
        for (TimeStopManager.Field field : TimeStopManager.fields(level)) now.addAll(TimeStopGeometry.chunks(field.center, field.radius));
        Set<Long> changed = new HashSet<>(covered);
        changed.removeAll(now);
        covered = now;
        if (queue.isEmpty()) return;
        queue.changed(changed);
        queue.release(held -> held.gates().stream().noneMatch(pos -> TimeStopManager.frozen(level, pos)))
                .execute(held -> level.blockEvent(held.event().pos(), held.event().block(), held.event().paramA(), held.event().paramB()));
    }

    private static Set<Long> chunks(Held held) {
        Set<Long> out = new HashSet<>();
        for (BlockPos pos : held.gates()) out.add(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        return out;
    }

    private FrozenBlockEvents() {
    }
}
