/*
 * Hooks effect removal and the per-tick effect update on living entities so Mistletoe can react.
 * Mistletoe.removed is told of each removed effect, afterEffects runs once effects have ticked,
 * and abort runs if ticking throws, after which the same exception is rethrown.
 */
package com.raltetra.mixin.flourishing;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.flourishing.Mistletoe;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class MistletoeExpiryMixin {
    @Inject(method = "onEffectRemoved", at = @At("TAIL"))
    private void travail$removed(MobEffectInstance effect, CallbackInfo ci) {
        Mistletoe.removed((LivingEntity) (Object) this, effect);
    }

    @WrapMethod(method = "tickEffects")
    private void travail$expiry(Operation<Void> original) {
        LivingEntity entity = (LivingEntity) (Object) this;
        try {
            original.call();
        } catch (RuntimeException | Error throwable) {
            Mistletoe.abort(entity);
            // Rethrowing keeps the failure visible to the caller, and afterEffects is not reached
            // on this path.
            throw throwable;
        }
        Mistletoe.afterEffects(entity);
    }
}
