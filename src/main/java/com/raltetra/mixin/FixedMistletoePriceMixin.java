/*
 * Replaces MerchantOffer.getCostA's result for offers that MistletoeTrades.fixed accepts,
 * returning before the original body runs.
 */
package com.raltetra.mixin;

import com.raltetra.flourishing.MistletoeTrades;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MerchantOffer.class)
public abstract class FixedMistletoePriceMixin {

    @Inject(method = "getCostA", at = @At("HEAD"), cancellable = true)
    private void travail$fixedPrice(CallbackInfoReturnable<ItemStack> cir) {
        final MerchantOffer offer = (MerchantOffer) (Object) this;
        // The returned stack is m_41777_() applied to offer.m_45352_(), so the original cost
        // calculation is skipped entirely for these offers.
        if (MistletoeTrades.fixed(offer)) cir.setReturnValue(offer.m_45352_().m_41777_());
    }

}
