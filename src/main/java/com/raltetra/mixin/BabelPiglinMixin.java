/*
 * Cancels two PiglinAi reactions when BabelProtection covers the piglin against the entity
 * involved: reacting to being hurt, and setting an anger target. Both hooks sit at HEAD, so none
 * of the vanilla reaction runs for a protected pair.
 */
package com.raltetra.mixin;

import com.raltetra.farreach.BabelProtection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinAi;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PiglinAi.class)
public abstract class BabelPiglinMixin {
    @Inject(method = "wasHurtBy", at = @At("HEAD"), cancellable = true)
    private static void travail$hurt(Piglin mob, LivingEntity player, CallbackInfo ci) {
        if (BabelProtection.protects(mob, player)) ci.cancel();
    }

    /**
     * Unlike wasHurtBy, this takes any AbstractPiglin, so the anger veto also reaches piglin
     * subclasses other than Piglin.
     */
    @Inject(method = "setAngerTarget", at = @At("HEAD"), cancellable = true)
    private static void travail$anger(AbstractPiglin mob, LivingEntity player, CallbackInfo ci) {
        if (BabelProtection.protects(mob, player)) ci.cancel();
    }
}
