/*
 * Wraps LootItemCollector for the fallback. It copies the collector's items, limited flag and
 * skipped count into its own record, so ExecutionLoot depends only on this type.
 */
package com.raltetra.valley;

import com.raltetra.loot.LootItemCollector;

import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootTable;

/** Collects the items of a loot table for the execution fallback. */
public final class ExecutionLootTable {
    public static final int MAX_ITEMS = 128;
    public static final int MAX_TABLES = 64;
    public static final int MAX_NODES = 4096;
    public static final int MAX_DEPTH = 16;

    /**
     * limited and skipped are passed on unchanged from the collector.
     */
    public record Result(List<Item> items, boolean limited, int skipped) {}

    public static Result collect(final ResourceLocation root, final Function<ResourceLocation, LootTable> resolver) {
        final LootItemCollector.Result loot = LootItemCollector.collect(root, resolver);
        return new Result(loot.items(), loot.limited(), loot.skipped());
    }

    private ExecutionLootTable() {}
}
