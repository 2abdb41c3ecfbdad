// Stand-in for Minecraft's LootPool: its entries.
package net.minecraft.world.level.storage.loot;

import java.util.List;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

public class LootPool {
    private final List<LootPoolEntryContainer> entries;

    public LootPool(List<LootPoolEntryContainer> entries) { this.entries = entries; }
}
