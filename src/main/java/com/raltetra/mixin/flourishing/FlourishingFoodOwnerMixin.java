/*
 * After each Player is constructed, binds it as the owner of its FoodData through the FoodOwner
 * interface, which the FoodData mixin then hands to FlourishingHunger.applies.
 */
package com.raltetra.mixin.flourishing;

import com.raltetra.flourishing.FlourishingHunger;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class FlourishingFoodOwnerMixin {
    @Inject(method = "<init>", at = @At("RETURN"))
    private void travail$bindFoodOwner(CallbackInfo ci) {
        Player player = (Player) (Object) this;
        ((FlourishingHunger.FoodOwner) player.getFoodData()).travail$bindOwner(player);
    }
}
