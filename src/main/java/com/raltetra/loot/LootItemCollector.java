/*
 * Walks a loot table and every table it reaches, listing in first-seen order the distinct items
 * that plain item entries name. table resolves each id once per walk, readTable goes through
 * pools, and entry dispatches on the exact entry class. Item entries add their item, nested
 * references recurse, and composite entries recurse into their children; other kinds except empty
 * ones are counted as skipped. Every level of the recursion shares one node counter, visited set
 * and item set, so the limits cap the whole walk rather than each branch. Cache keeps results per
 * root for each registry holder and reuses one only while every table it recorded still resolves
 * to the same instance.
 */
package com.raltetra.loot;

import com.raltetra.mixin.execution.ExecutionLootCompositeAccessor;
import com.raltetra.mixin.execution.ExecutionLootItemAccessor;
import com.raltetra.mixin.execution.ExecutionLootPoolAccessor;
import com.raltetra.mixin.execution.ExecutionLootReferenceAccessor;
import com.raltetra.mixin.execution.ExecutionLootTableAccessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.AlternativesEntry;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.EntryGroup;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;
import net.minecraft.world.level.storage.loot.entries.SequentialEntry;

/**
 * Collects the fixed items a loot table graph can yield, matching entries by
 * their exact class. Nested references resolve through the caller's resolver
 * and each table is visited once; the work is bounded by the limits below.
 */
public final class LootItemCollector {
    /**
     * These limits cap distinct items, counted nodes (each table, pool and entry takes one),
     * distinct tables and recursion depth. Hitting any of them sets limited in the Result instead
     * of throwing.
     */
    public static final int MAX_ITEMS = 128;
    public static final int MAX_NODES = 4_096;
    public static final int MAX_TABLES = 64;
    public static final int MAX_DEPTH = 16;

    /** Collected items, whether a limit was hit, and how many unsupported entries were skipped. */
    public record Result(List<Item> items, boolean limited, int skipped) {}

    public static final class Cache {
        /**
         * When the map is full, the least recently accessed root is evicted, because the map below
         * keeps access order.
         */
        private static final int MAX_ROOTS = 256;

        private final LinkedHashMap<ResourceLocation, Cached> roots =
            new LinkedHashMap<>(16, 0.75f, true);

        public Result collect(
                ResourceLocation root,
                Function<ResourceLocation, LootTable> resolver) {
            var old = roots.get(root);
            // A cached result is reused only while the resolver still returns the identical table
            // instance for each dependency the walk recorded; new table objects after a reload
            // invalidate it.
            if (old != null && old.valid(resolver)) return old.result;
            roots.remove(root);
            var reader = new LootItemCollector(resolver);
            // A non-null list switches on dependency recording in table; the static collect leaves
            // it null, so nothing is recorded there.
            reader.dependencies = new ArrayList<>();
            reader.table(root, 0);
            var result = new Result(
                List.copyOf(reader.items), reader.limited, reader.skipped);
            // A walk that met an unfrozen table, whether by id or inline, is returned but not
            // stored.
            if (reader.cacheable) {
                if (roots.size() >= MAX_ROOTS) {
                    roots.remove(roots.keySet().iterator().next());
                }
                roots.put(root, new Cached(
                    result, List.copyOf(reader.dependencies)));
            }
            return result;
        }
    }

    private record Dependency(ResourceLocation id, LootTable table) {}

    private record Cached(
            Result result, List<Dependency> dependencies) {
        boolean valid(Function<ResourceLocation, LootTable> resolver) {
            for (var dependency : dependencies) {
                // The comparison is by reference, not equals; a dependency recorded as null stays
                // valid only while the resolver keeps returning null for that id.
                if (resolver.apply(dependency.id) != dependency.table) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Weak keys let a holder's cache be dropped once nothing else references that holder.
     */
    private static final Map<ReloadableServerRegistries.Holder, Cache> CACHES =
        new WeakHashMap<>();

    public static Result collectCached(
            ResourceLocation root, ReloadableServerRegistries.Holder manager) {
        return CACHES.computeIfAbsent(manager, unused -> new Cache())
            .collect(root, id -> manager.getLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, id)));
    }

    public static void clearCache() {
        CACHES.clear();
    }

    private final Function<ResourceLocation, LootTable> resolver;
    private List<Dependency> dependencies;
    private boolean cacheable = true;
    private final Set<ResourceLocation> visited = new HashSet<>();
    private final LinkedHashSet<Item> items = new LinkedHashSet<>();
    private int nodes;
    private int skipped;
    private boolean limited;

    private LootItemCollector(
            Function<ResourceLocation, LootTable> resolver) {
        this.resolver = resolver;
    }

    public static Result collect(
            ResourceLocation root,
            Function<ResourceLocation, LootTable> resolver) {
        var reader = new LootItemCollector(resolver);
        reader.table(root, 0);
        return new Result(List.copyOf(reader.items), reader.limited, reader.skipped);
    }

    /**
     * Each successful call counts one node. For example, a table with one pool of two item entries
     * costs 1 (table) + 1 (pool) + 2 (entries) = 4 nodes.
     */
    private boolean budget(int depth) {
        if (depth > MAX_DEPTH || nodes >= MAX_NODES || items.size() >= MAX_ITEMS) {
            limited = true;
            return false;
        }
        nodes++;
        return true;
    }

    private void table(ResourceLocation id, int depth) {
        // An id that was already visited returns before any limit check, so a cycle, or a table
        // reached twice, is read once and costs nothing more.
        if (visited.contains(id)) return;
        if (visited.size() >= MAX_TABLES) {
            limited = true;
            return;
        }
        if (!budget(depth)) return;
        visited.add(id);
        var table = resolver.apply(id);
        if (dependencies != null) {
            dependencies.add(new Dependency(id, table));
            // null and LootTable.EMPTY are exempt from the frozen check; any other unfrozen table
            // makes the whole result uncacheable.
            if (table != null && table != LootTable.EMPTY && !table.isFrozen()) {
                cacheable = false;
            }
        }
        readTable(table, depth);
    }

    private void readTable(LootTable table, int depth) {
        if (table == null || table == LootTable.EMPTY || depth > MAX_DEPTH) return;
        var accessor = (ExecutionLootTableAccessor) table;
        for (var pool : accessor.travail$pools()) {
            if (!budget(depth)) break;
            var poolAccessor = (ExecutionLootPoolAccessor) (Object) pool;
            for (var entry : poolAccessor.travail$entries()) {
                // The item and node limits are checked again before each entry, so a large pool
                // stops early and records that a limit was hit.
                if (nodes >= MAX_NODES || items.size() >= MAX_ITEMS) {
                    limited = true;
                    break;
                }
                entry(entry, depth + 1);
            }
        }
    }

    private void entry(LootPoolEntryContainer entry, int depth) {
        if (!budget(depth)) return;

        // The exact class is compared, so subclasses of these entry types reach the skipped count
        // at the end.
        if (entry.getClass() == LootItem.class) {
            Item item = ((ExecutionLootItemAccessor) entry).travail$item().value();
            if (item != Items.AIR) items.add(item);
            return;
        }

        if (entry.getClass() == NestedLootTable.class) {
            var contents = ((ExecutionLootReferenceAccessor) entry).travail$contents();
            // A reference by key goes through table and so through the visited set and dependency
            // list. An inline table is read directly, is never recorded as a dependency, and
            // affects caching only through its frozen state.
            contents.ifLeft(key -> table(key.location(), depth + 1));
            contents.ifRight(inline -> {
                if (!inline.isFrozen()) cacheable = false;
                readTable(inline, depth + 1);
            });
            return;
        }

        if (entry.getClass() == AlternativesEntry.class
                || entry.getClass() == SequentialEntry.class
                || entry.getClass() == EntryGroup.class) {
            var children =
                ((ExecutionLootCompositeAccessor) (Object) entry).travail$children();
            for (var child : children) {
                if (nodes >= MAX_NODES || items.size() >= MAX_ITEMS) {
                    limited = true;
                    break;
                }
                entry(child, depth + 1);
            }
            return;
        }

        // Any other entry class counts as skipped; empty entries yield nothing and are not
        // counted.
        if (entry.getClass() != EmptyLootItem.class) skipped++;
    }
}
