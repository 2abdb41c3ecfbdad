// Stand-in for Minecraft's CraftingInput: the items of a crafting grid, row by row (the stand-in keeps the whole grid).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return new CraftingInput(width, height, List.copyOf(items));
    }

    public int width() { return width; }

    public int height() { return height; }

    public int size() { return items.size(); }

    public ItemStack getItem(int slot) { return items.get(slot); }

    public ItemStack getItem(int column, int row) { return items.get(column + row * width); }
}
