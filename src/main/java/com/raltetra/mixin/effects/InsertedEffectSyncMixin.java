/*
 * Injects at the end of LivingEntity.onEffectUpdated and onEffectRemoved and passes the entity and
 * the affected instance to InsertedEffectSync, after vanilla's own handling in those methods has
 * run.
 */
package com.raltetra.mixin.effects;

import com.raltetra.runtime.effects.InsertedEffectSync;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Forward effect update and removal to InsertedEffectSync. */
@Mixin(LivingEntity.class)
public abstract class InsertedEffectSyncMixin {
    /**
     * The forced flag and source entity are not forwarded; only the entity and instance reach
     * InsertedEffectSync.
     */
    @Inject(method = "onEffectUpdated", at = @At("TAIL"))
    private void travail$updated(MobEffectInstance instance, boolean forced,
                                 Entity source, CallbackInfo callback) {
        InsertedEffectSync.updated((LivingEntity) (Object) this, instance);
    }

    /**
     * Calls made through EffectRemovalInvoker also run this injection, so that path reaches
     * InsertedEffectSync too.
     */
    @Inject(method = "onEffectRemoved", at = @At("TAIL"))
    private void travail$removed(MobEffectInstance instance, CallbackInfo callback) {
        InsertedEffectSync.removed((LivingEntity) (Object) this, instance);
    }
}
