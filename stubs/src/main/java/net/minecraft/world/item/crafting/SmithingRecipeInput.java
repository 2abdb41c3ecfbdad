// Stand-in for Minecraft's SmithingRecipeInput: only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** The three input slots of a smithing table. */
public record SmithingRecipeInput(ItemStack template, ItemStack base, ItemStack addition) {
    public ItemStack getItem(int slot) {
        return switch (slot) {
            case 0 -> template;
            case 1 -> base;
            case 2 -> addition;
            default -> throw new IllegalArgumentException("Recipe does not contain slot " + slot);
        };
    }
}
