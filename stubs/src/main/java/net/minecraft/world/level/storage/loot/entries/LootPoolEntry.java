// Stand-in for Minecraft's LootPoolEntry: one choice of a pool's roll.
package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootPoolEntry {
    /** The weight with luck: floor(weight + quality × luck), never below 0. */
    int getWeight(float luck);

    void createItemStack(Consumer<ItemStack> output, LootContext context);
}
