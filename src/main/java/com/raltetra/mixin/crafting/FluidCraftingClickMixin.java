/*
 * Wraps every menu click. Clicks on slot 0 of any type except quick-move, clone, quick-craft and
 * pickup-all are first checked by TransferNotices.blocked, then run inside FluidCrafting.take,
 * which receives the vanilla click as a callback. All other clicks run unchanged.
 */
package com.raltetra.mixin.crafting;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.abyss.copy.FluidCrafting;
import com.raltetra.boundless.transfer.TransferNotices;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;

/** Route plain clicks on the result slot through fluid crafting. */
@Mixin(AbstractContainerMenu.class)
public abstract class FluidCraftingClickMixin {
    @WrapMethod(method = "clicked")
    private void travail$copy(int slot, int button, ClickType type, Player player, Operation<Void> original) {
        if (slot != 0 || type == ClickType.QUICK_MOVE || type == ClickType.CLONE
                || type == ClickType.QUICK_CRAFT || type == ClickType.PICKUP_ALL) {
            original.call(slot, button, type, player);
            return;
        }
        // A blocked click returns before the original runs, so the click does nothing.
        if (TransferNotices.blocked((AbstractContainerMenu) (Object) this, player)) return;
        // The callback returns null because the wrapped click has no result; take is also given
        // null as its last argument.
        FluidCrafting.take((AbstractContainerMenu) (Object) this, player,
                () -> {
                    original.call(slot, button, type, player);
                    return null;
                },
                null);
    }
}
