/*
 * Runs three trade hooks each time a villager's offer list is fetched, handing each one the list
 * that getOffers is about to return.
 */
package com.raltetra.mixin;

import com.raltetra.boundless.BoundlessAcquisition;
import com.raltetra.farreach.BabelTrades;
import com.raltetra.flourishing.MistletoeTrades;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the Mistletoe, Babel and Boundless trade hooks extend a villager's offers.
 */
@Mixin(AbstractVillager.class)
public abstract class MistletoeTradeMixin {

    /**
     * Fires at every return of getOffers, so each hook can run many times for the same villager.
     */
    @Inject(method = "getOffers", at = @At("RETURN"))
    private void travail$offers(CallbackInfoReturnable<MerchantOffers> cir) {
        // Other AbstractVillager subclasses get their offers back unchanged.
        if ((Object) this instanceof Villager villager) {
            // All three hooks receive the same list object, called in this order.
            MistletoeTrades.ensure(villager, cir.getReturnValue());
            BabelTrades.ensure(villager, cir.getReturnValue());
            BoundlessAcquisition.ensure(villager, cir.getReturnValue());
        }
    }
}
