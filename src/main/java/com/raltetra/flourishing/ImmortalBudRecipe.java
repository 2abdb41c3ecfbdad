/*
 * Crafting recipe that combines one immortal bud item with one acceptable item and yields that
 * item marked by ImmortalBud.apply. matches and assemble share the grid scan in target, so both
 * agree on which grids count. Runtime exceptions from either are caught and logged through report,
 * which names the non-bud item involved, and the recipe then fails instead of passing the
 * exception on.
 */
package com.raltetra.flourishing;

import com.raltetra.common.RuntimeFailures;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class ImmortalBudRecipe extends CustomRecipe {

    public ImmortalBudRecipe(CraftingBookCategory category) {
        super(category);
    }

    /**
     * Returns the single non-bud stack only when the grid holds exactly one bud and exactly one
     * stack that ImmortalBud.accepts; empty slots are ignored. For bud + sword it returns the
     * sword; for bud + sword + sword the second sword reaches the last branch and the result is
     * EMPTY, as it is for two buds or a grid with no bud.
     */
    private ItemStack target(CraftingInput input) {
        boolean bud = false;
        var target = ItemStack.EMPTY;
        for (int i = 0; i < input.size(); i++) {
            var stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            if (RegisteredItems.is(stack, ModRegistry.IMMORTAL_BUD)) {
                if (bud) return ItemStack.EMPTY;
                bud = true;
            } else if (target.isEmpty() && ImmortalBud.accepts(stack)) {
                target = stack;
            } else {
                return ItemStack.EMPTY;
            }
        }
        return bud ? target : ItemStack.EMPTY;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        try {
            // A failed scan yields EMPTY, so non-empty means a valid pairing.
            return !target(input).isEmpty();
        } catch (RuntimeException failure) {
            report(input, failure);
            return false;
        }
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        try {
            // target is run again here because assemble gets only the grid, not what matches
            // found.
            return ImmortalBud.apply(target(input));
        } catch (RuntimeException failure) {
            report(input, failure);
            return ItemStack.EMPTY;
        }
    }

    /**
     * Logs against the id of the first non-bud item, since that item is the likely cause; if the
     * grid holds only buds or is empty, a generic label is used.
     */
    private static void report(CraftingInput input, RuntimeException failure) {
        for (int i = 0; i < input.size(); i++) {
            var stack = input.getItem(i);
            if (!stack.isEmpty()
                    && !RegisteredItems.is(stack, ModRegistry.IMMORTAL_BUD)) {
                var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                RuntimeFailures.report("immortal bud target " + id, failure);
                return;
            }
        }
        RuntimeFailures.report("immortal bud recipe", failure);
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every slot is left empty, so both the bud and the target are consumed with nothing
        // handed back.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // At least two slots are needed to hold the bud and the target, so a 1x1 grid is rejected
        // while 1x2 and larger are allowed.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRegistry.IMMORTAL_BUD_APPLY.get();
    }
}
