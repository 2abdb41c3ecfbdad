// Stand-in for Refined Storage 2's ItemResource: an item with its components, without a count.
package com.refinedmods.refinedstorage.common.support.resource;

import net.minecraft.world.item.ItemStack;

public record ItemResource(ItemStack stack) {
    public static ItemResource ofItemStack(ItemStack stack) { return new ItemResource(stack.copyWithCount(1)); }

    public ItemStack toItemStack() { return stack.copy(); }
}
