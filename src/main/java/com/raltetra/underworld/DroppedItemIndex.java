package com.raltetra.underworld;

import com.raltetra.diagnostics.HotPathMetrics;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Per-level index of dropped items. A world is scanned once for entities made before its lifecycle
 * listener could observe them; subsequent lookups are bounded by the maintained index rather than
 * every entity in the level.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class DroppedItemIndex {
    private static final class State {
        /**
         * An identity set, so each instance is tracked separately whatever equals says.
         */
        final Set<ItemEntity> items = Collections.newSetFromMap(new IdentityHashMap<>());
        boolean seeded;
    }

    private static final Map<ServerLevel, State> WORLDS = new IdentityHashMap<>();

    private static boolean present(ServerLevel level, ItemEntity item) {
        // Fails for a removed item, one in another level, or one whose UUID now resolves to a
        // different instance.
        return !item.isRemoved() && item.level() == level && level.getEntity(item.getUUID()) == item;
    }

    /** Returns an immutable snapshot of the level's live dropped items, seeding the index on first use. */
    public static List<ItemEntity> snapshot(ServerLevel level) {
        State state = WORLDS.computeIfAbsent(level, ignored -> new State());
        // Runs once per State; a State created by added() is still unseeded, so the first snapshot
        // scans.
        if (!state.seeded) {
            for (Entity entity : level.getAllEntities()) {
                // Counts every entity visited, not only items.
                HotPathMetrics.Counter.STORAGE_INDEX_SEED_VISITS.add(1L);
                if (entity instanceof ItemEntity item) {
                    state.items.add(item);
                }
            }
            state.seeded = true;
        }

        // Discard a stale reference from a missed lifecycle boundary before it can be targeted again.
        state.items.removeIf(candidate -> !present(level, candidate));
        // A copy, so callers can keep the list while the index changes.
        return List.copyOf(state.items);
    }

    /** Adds an item that is live in its server level. */
    public static void added(ItemEntity item) {
        // Items not yet resolvable by UUID in their level are skipped here.
        if (item.level() instanceof ServerLevel level && present(level, item)) {
            WORLDS.computeIfAbsent(level, ignored -> new State()).items.add(item);
        }
    }

    /** Removes the exact identity; a still-live same-UUID instance remains indexed. */
    public static void removed(ItemEntity item) {
        // Nothing is removed while the level still resolves the UUID to this instance; a later
        // snapshot prunes it once gone.
        if (!(item.level() instanceof ServerLevel level) || level.getEntity(item.getUUID()) == item) {
            return;
        }

        State state = WORLDS.get(level);
        if (state != null) {
            state.items.remove(item);
        }
    }

    /** Drops the index of an unloaded level. */
    @SubscribeEvent
    public static void unloaded(LevelEvent.Unload event) {
        WORLDS.remove(event.getLevel());
    }

    /** Discards all world references and seed markers when the server stops. */
    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        WORLDS.clear();
    }

    private DroppedItemIndex() {
    }
}
