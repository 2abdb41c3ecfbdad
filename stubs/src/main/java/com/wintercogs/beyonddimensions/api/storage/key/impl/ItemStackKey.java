// Stand-in for Beyond Dimensions' ItemStackKey: an item with its components, without a count.
package com.wintercogs.beyonddimensions.api.storage.key.impl;

import com.wintercogs.beyonddimensions.api.storage.key.IStackKey;

import net.minecraft.world.item.ItemStack;

public final class ItemStackKey implements IStackKey {
    private final ItemStack stack;

    public ItemStackKey(ItemStack stack) { this.stack = stack.copyWithCount(1); }

    public ItemStack copyStackWithCount(long count) { return stack.copyWithCount((int) count); }

    @Override public String toString() { return stack.toString(); }
}
