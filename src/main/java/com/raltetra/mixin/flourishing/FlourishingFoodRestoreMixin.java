/*
 * After restoreFrom finishes, for example on respawn, rebinds the ServerPlayer as owner of the
 * FoodData it now holds, so the owner is this player object rather than an earlier one.
 */
package com.raltetra.mixin.flourishing;

import com.raltetra.flourishing.FlourishingHunger;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class FlourishingFoodRestoreMixin {
    @Inject(method = "restoreFrom", at = @At("RETURN"))
    private void travail$rebindFoodOwner(CallbackInfo ci) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        ((FlourishingHunger.FoodOwner) player.getFoodData()).travail$bindOwner(player);
    }
}
