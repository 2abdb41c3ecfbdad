/*
 * Overrides the interface default for building a positioned crafting input: it builds the input as
 * usual, then, when the input is non-empty and FluidCrafting.supported accepts this grid, tags it
 * through FluidCrafting.markSupported before returning it.
 */
package com.raltetra.mixin.crafting;

import com.raltetra.abyss.copy.FluidCrafting;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.crafting.CraftingInput;

import org.spongepowered.asm.mixin.Mixin;

/** Mark non-empty inputs copied from supported grids for fluid crafting. */
@Mixin(TransientCraftingContainer.class)
public abstract class FluidCraftingContainerMixin implements CraftingContainer {
    @Override
    public CraftingInput.Positioned asPositionedCraftInput() {
        // Names the interface default explicitly; calling asPositionedCraftInput here would
        // recurse into this override.
        CraftingInput.Positioned result = CraftingContainer.super.asPositionedCraftInput();
        if (!result.input().isEmpty() && FluidCrafting.supported(this)) {
            FluidCrafting.markSupported(result.input());
        }
        return result;
    }
}
