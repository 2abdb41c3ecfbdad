package com.raltetra.mixin;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the menu a transient crafting grid belongs to. */
@Mixin(TransientCraftingContainer.class)
public interface FluidCraftingGridAccessor
{
    /**
     * Read from the grid's private menu field, so code holding only the grid can reach its menu.
     */
    @Accessor("menu")
    AbstractContainerMenu travail$menu();
}
