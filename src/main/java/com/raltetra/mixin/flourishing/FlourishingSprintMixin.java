/*
 * On the client, lets the local player start sprinting on low food whenever
 * FlourishingHunger.applies, with its true flag, holds for that player, and keeps the vanilla
 * result otherwise.
 */
package com.raltetra.mixin.flourishing;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.raltetra.flourishing.FlourishingHunger;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(LocalPlayer.class)
public abstract class FlourishingSprintMixin {
    @ModifyReturnValue(method = "hasEnoughFoodToStartSprinting", at = @At("RETURN"))
    private boolean travail$sprintWhileHungry(boolean enough) {
        return enough || FlourishingHunger.applies((LocalPlayer) (Object) this, true);
    }
}
