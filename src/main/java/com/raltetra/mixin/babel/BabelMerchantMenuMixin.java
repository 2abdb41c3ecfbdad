/*
 * Hooks the click handler of all container menus but acts only on the server and only for trading
 * menus whose merchant is a villager. For those, it recomputes the Babel prices for the clicking
 * player before the click is handled.
 */
package com.raltetra.mixin.babel;

import com.raltetra.farreach.babel.BabelTrades;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Refreshes the Babel trade prices and the sell slot on the server whenever a
 * villager's trading menu is clicked.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class BabelMerchantMenuMixin {

    @Inject(method = "clicked", at = @At("HEAD"))
    private void travail$validate(int slot, int button, ClickType type, Player p, CallbackInfo ci) {
        if (p.level().isClientSide) return;
        // The cast to the accessor interface holds because Mixin applies it to every MerchantMenu.
        if ((Object) this instanceof MerchantMenu menu && menu instanceof BabelMerchantAccess access
            && access.travail$merchant() instanceof Villager v) {
            boolean changed = BabelTrades.refresh(v, p);
            // The sell slot is rebuilt on every such click, whether or not prices changed, so its
            // result follows the prices now in force.
            access.travail$container().updateSellItem();
            // Offers are sent to the client only when refresh reports a change.
            if (changed) BabelTrades.sync(v);
        }
    }
}
