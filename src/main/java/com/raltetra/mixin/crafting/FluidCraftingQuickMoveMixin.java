/*
 * Wraps quickMoveStack in the player inventory and crafting table menus. Index 0 is checked by
 * TransferNotices.blocked and then run inside FluidCrafting.take with the vanilla move as a
 * callback; every other index runs the vanilla move directly.
 */
package com.raltetra.mixin.crafting;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.abyss.copy.FluidCrafting;
import com.raltetra.boundless.transfer.TransferNotices;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/** Intercept shift-click consumption from the player and crafting result slot. */
@Mixin({InventoryMenu.class, CraftingMenu.class})
public abstract class FluidCraftingQuickMoveMixin {
    @WrapMethod(method = "quickMoveStack")
    private ItemStack travail$copy(Player player, int index, Operation<ItemStack> original) {
        if (index != 0) return original.call(player, index);
        // A blocked move returns an empty stack, reporting that nothing moved, and the original
        // never runs.
        if (TransferNotices.blocked((AbstractContainerMenu) (Object) this, player)) return ItemStack.EMPTY;
        // take is also given ItemStack.EMPTY, the same value a blocked move returns.
        return FluidCrafting.take((AbstractContainerMenu) (Object) this, player,
                () -> original.call(player, index), ItemStack.EMPTY);
    }
}
