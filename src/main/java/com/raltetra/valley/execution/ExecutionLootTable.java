/*
 * Passes a root loot table id and a resolver from id to table to LootItemCollector.collect, and
 * repackages the collector's result as a flat item list, a flag saying whether a limit was
 * reached, and a count of skipped entries.
 */
package com.raltetra.valley.execution;

import com.raltetra.loot.LootItemCollector;

import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ExecutionLootTable {
    public record Result(List<Item> items, boolean limited, int skipped) {
    }

    public static final int MAX_ITEMS = 128;
    public static final int MAX_NODES = 4096;
    public static final int MAX_TABLES = 64;
    public static final int MAX_DEPTH = 16;

    public static Result collect(ResourceLocation root, Function<ResourceLocation, LootTable> resolver) {
        // Delegates to the shared collector and converts its result.
        LootItemCollector.Result result = LootItemCollector.collect(root, resolver);
        return new Result(result.items(), result.limited(), result.skipped());
    }

    private ExecutionLootTable() {
    }
}
