/*
 * Cuts getCostA short before its own computation, so an offer that BabelTrades marks as fixed
 * ignores whatever price adjustments the offer carries.
 */
package com.raltetra.mixin.babel;

import com.raltetra.farreach.babel.BabelTrades;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Returns a copy of the base purchase cost for offers Babel marks as fixed.
 */
@Mixin(MerchantOffer.class)
public abstract class BabelOfferMixin {

    @Inject(method = "getCostA", at = @At("HEAD"), cancellable = true)
    private void travail$fixed(CallbackInfoReturnable<ItemStack> cir) {
        MerchantOffer o = (MerchantOffer) (Object) this;
        // A copy is returned so that callers who shrink or change the stack never alter the base
        // cost stored in the offer.
        if (BabelTrades.fixed(o)) cir.setReturnValue(o.getBaseCostA().copy());
    }
}
