/*
 * Makes offers that MistletoeTrades or ArchaeologyTrades mark as fixed report their base first
 * cost, so the demand and special-price changes that getCostA normally applies never alter their
 * price.
 */
package com.raltetra.mixin.flourishing;

import com.raltetra.flourishing.MistletoeTrades;
import com.raltetra.loot.ArchaeologyTrades;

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
        MerchantOffer offer = (MerchantOffer) (Object) this;
        if (MistletoeTrades.fixed(offer) || ArchaeologyTrades.fixed(offer)) {
            // A copy is returned so a caller that shrinks or edits the stack can't change the
            // offer's stored base cost.
            cir.setReturnValue(offer.getBaseCostA().copy());
        }
    }
}
