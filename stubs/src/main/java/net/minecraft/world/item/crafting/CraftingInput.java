// Stand-in for Minecraft's CraftingInput: the items of a crafting grid, row by row, trimmed to the rows and columns that hold any.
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

    /** As in Minecraft, empty rows and columns around the items are cut off. */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return ofPositioned(width, height, items).input();
    }

    /** The trimmed input with the column and row of the grid where it starts. */
    public static Positioned ofPositioned(int width, int height, List<ItemStack> items) {
        int left = width, right = -1, top = height, bottom = -1;
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                if (items.get(column + row * width).isEmpty()) continue;
                left = Math.min(left, column);
                right = Math.max(right, column);
                top = Math.min(top, row);
                bottom = Math.max(bottom, row);
            }
        }
        if (right < 0) return new Positioned(new CraftingInput(0, 0, List.of()), 0, 0);
        List<ItemStack> trimmed = new java.util.ArrayList<>();
        for (int row = top; row <= bottom; row++) {
            for (int column = left; column <= right; column++) trimmed.add(items.get(column + row * width));
        }
        return new Positioned(new CraftingInput(right - left + 1, bottom - top + 1, List.copyOf(trimmed)), left, top);
    }

    public boolean isEmpty() { return items.isEmpty(); }

    public int width() { return width; }

    public int height() { return height; }

    public int size() { return items.size(); }

    public ItemStack getItem(int slot) { return items.get(slot); }

    public ItemStack getItem(int column, int row) { return items.get(column + row * width); }

    public record Positioned(CraftingInput input, int left, int top) {}

    // Used by the Boundless part (the enchantment transfer's cache, keyed by grid).
    /** As in Minecraft: the same size and matching stacks (item, count and components). */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CraftingInput input) || width != input.width || height != input.height) return false;
        for (int slot = 0; slot < items.size(); slot++) if (!ItemStack.matches(items.get(slot), input.items.get(slot))) return false;
        return true;
    }

    @Override
    public int hashCode() { return (items.hashCode() * 31 + width) * 31 + height; }
}
