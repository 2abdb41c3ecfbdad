// Stand-in for Minecraft's ResultContainer: the one slot that shows a crafting result.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack result = ItemStack.EMPTY;

    @Override
    public int getContainerSize() { return 1; }

    @Override
    public ItemStack getItem(int slot) { return result; }

    @Override
    public void setItem(int slot, ItemStack stack) { result = stack; }
}
