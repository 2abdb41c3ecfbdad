/*
 * Wraps quickMoveStack on InventoryMenu and CraftingMenu. Shift-clicks on slot 0 run the original
 * call inside FluidCrafting.take and return whatever take yields, and other slots are untouched.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.compat.fluid.FluidCrafting;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/** Routes shift-clicks on the result slot through fluid crafting. */
@Mixin({InventoryMenu.class, CraftingMenu.class})
public abstract class FluidCraftingQuickMoveMixin
{
    @WrapMethod(method = "quickMoveStack")
    private ItemStack travail$copy(Player player, int slot, Operation<ItemStack> original)
    {
        if (slot != 0)
            return original.call(player, slot);

        // The lambda defers the original call, so take controls when it runs; f_41583_ is passed
        // as take's final argument.
        return FluidCrafting.take((AbstractContainerMenu) (Object) this, player, () -> original.call(player, slot), ItemStack.f_41583_);
    }
}
