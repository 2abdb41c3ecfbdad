package com.raltetra.mixin.babel;

import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private merchant handler and sell-slot container used by a
 * trading menu.
 */
@Mixin(MerchantMenu.class)
public interface BabelMerchantAccess {

    /**
     * The names must match MerchantMenu's fields. The container holds the sell slot, which is
     * recomputed after prices refresh.
     */
    @Accessor("trader")
    Merchant travail$merchant();

    @Accessor("tradeContainer")
    MerchantContainer travail$container();
}
