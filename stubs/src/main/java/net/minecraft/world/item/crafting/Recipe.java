// Stand-in for Minecraft's Recipe: only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    RecipeSerializer<?> getSerializer();

    /** An incomplete recipe is hidden from the recipe book. */
    default boolean isIncomplete() { return false; }

    boolean canCraftInDimensions(int width, int height);

    /** The station the recipe belongs to; the recipe manager looks recipes up by it. */
    RecipeType<?> getType();
}
