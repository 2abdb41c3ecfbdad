/*
 * Accessor on MerchantMenu exposing its trader and tradeContainer fields. The click hook uses them
 * to reach the villager and update the trade slots.
 */
package com.raltetra.mixin;

import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MerchantMenu.class)
public interface BabelMerchantAccess {
    @Accessor("trader")
    Merchant travail$merchant();

    @Accessor("tradeContainer")
    MerchantContainer travail$container();
}
