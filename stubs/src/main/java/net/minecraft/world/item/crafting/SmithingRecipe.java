// Stand-in for Minecraft's SmithingRecipe: only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** A smithing table recipe: template, base and addition. */
public interface SmithingRecipe extends Recipe<SmithingRecipeInput> {
    boolean isTemplateIngredient(ItemStack stack);

    boolean isBaseIngredient(ItemStack stack);

    boolean isAdditionIngredient(ItemStack stack);

    @Override
    default RecipeType<?> getType() { return RecipeType.SMITHING; }

    /** A smithing table has no grid, so any size fits. */
    @Override
    default boolean canCraftInDimensions(int width, int height) { return true; }
}
