/*
 * When BabelTrades marks an offer as fixed, getCostA returns m_41777_() of the offer's m_45352_()
 * stack instead, so its own body never runs for that offer.
 */
package com.raltetra.mixin;

import com.raltetra.farreach.BabelTrades;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MerchantOffer.class)
public abstract class BabelOfferMixin {
    @Inject(method = "getCostA", at = @At("HEAD"), cancellable = true)
    private void travail$fixed(CallbackInfoReturnable<ItemStack> cir) {
        MerchantOffer offer = (MerchantOffer) (Object) this;
        if (BabelTrades.fixed(offer)) {
            cir.setReturnValue(offer.m_45352_().m_41777_());
        }
    }
}
