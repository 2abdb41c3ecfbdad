// Stand-in for Minecraft's EmptyLootItem: an entry that yields nothing.
package net.minecraft.world.level.storage.loot.entries;

public class EmptyLootItem extends LootPoolEntryContainer {
}
