// Stand-in for Minecraft's ItemCost: only what this mod calls (an item and a count; no component predicate).
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(Item item, int count) {
    /** Item costs are not read from data files in the stand-in (and its codecs encode nothing). */
    public static final Codec<ItemCost> CODEC = json -> DataResult.error(() -> "No item cost codec in the stand-in");

    public ItemCost(ItemLike item) { this(item, 1); }

    public ItemCost(ItemLike item, int count) { this(item.asItem(), count); }

    public ItemStack itemStack() { return new ItemStack(item, count); }
}
