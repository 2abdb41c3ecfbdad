/*
 * Wraps every AbstractContainerMenu.clicked call. Clicks on slot 0, other than QUICK_MOVE, CLONE,
 * QUICK_CRAFT and PICKUP_ALL, run the vanilla click inside FluidCrafting.take, and everything else
 * passes straight through.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.compat.fluid.FluidCrafting;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;

/** Routes plain clicks on the result slot through fluid crafting. */
@Mixin(AbstractContainerMenu.class)
public abstract class FluidCraftingClickMixin
{
    @WrapMethod(method = "clicked")
    private void travail$copy(int slot, int button, ClickType click, Player player, Operation<Void> original)
    {
        // QUICK_MOVE is excluded because it reaches quickMoveStack, which
        // FluidCraftingQuickMoveMixin wraps separately.
        if (slot != 0 || click == ClickType.QUICK_MOVE || click == ClickType.CLONE
                || click == ClickType.QUICK_CRAFT || click == ClickType.PICKUP_ALL)
        {
            original.call(slot, button, click, player);
            return;
        }

        // The supplier returns null because the wrapped Operation is Void.
        FluidCrafting.take((AbstractContainerMenu) (Object) this, player, () ->
        {
            original.call(slot, button, click, player);
            return null;
        }, null);
    }
}
