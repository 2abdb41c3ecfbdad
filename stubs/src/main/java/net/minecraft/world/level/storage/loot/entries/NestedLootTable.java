// Stand-in for Minecraft's NestedLootTable: an entry that rolls another table, named or inline.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.datafixers.util.Either;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class NestedLootTable extends LootPoolEntryContainer {
    private final Either<ResourceKey<LootTable>, LootTable> contents;

    public NestedLootTable(Either<ResourceKey<LootTable>, LootTable> contents) { this.contents = contents; }
}
