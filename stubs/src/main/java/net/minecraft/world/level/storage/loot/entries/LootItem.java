// Stand-in for Minecraft's LootItem: an entry that yields an item.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;

public class LootItem extends LootPoolEntryContainer {
    private final Holder<Item> item;

    public LootItem(Holder<Item> item) { this.item = item; }
}
