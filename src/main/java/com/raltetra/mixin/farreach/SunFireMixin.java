/*
 * Cancels any attempt to set a server-side living entity on fire while SunChaser.carrying reports
 * true for it. Setting zero or negative ticks always passes, so putting the fire out still works.
 */
package com.raltetra.mixin.farreach;

import com.raltetra.farreach.SunChaser;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class SunFireMixin {
    @Inject(method = "setRemainingFireTicks", at = @At("HEAD"), cancellable = true)
    private void travail$preventFire(int ticks, CallbackInfo ci) {
        // Cancelling at the head skips the whole setter, so the current fire ticks are left as
        // they were.
        if (ticks > 0 && (Object) this instanceof LivingEntity living
                && !living.level().isClientSide && SunChaser.carrying(living)) {
            ci.cancel();
        }
    }
}
