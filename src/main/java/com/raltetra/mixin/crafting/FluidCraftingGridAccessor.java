/*
 * Generates a getter for TransientCraftingContainer's private menu field; casting a grid to this
 * interface returns that field's value.
 */
package com.raltetra.mixin.crafting;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Expose the vanilla crafting grid's owning menu. */
@Mixin(TransientCraftingContainer.class)
public interface FluidCraftingGridAccessor {
    @Accessor("menu")
    AbstractContainerMenu travail$menu();
}
