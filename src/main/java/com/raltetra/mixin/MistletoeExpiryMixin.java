package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.flourishing.Mistletoe;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Runs Mistletoe's post-effect handling after the effect tick, aborting it if the tick fails; see {@link Mistletoe}.
 */
@Mixin(LivingEntity.class)
public abstract class MistletoeExpiryMixin {

    /**
     * Wraps the whole effect tick, so afterEffects sees the entity only once every effect has been
     * ticked.
     */
    @WrapMethod(method = "tickEffects")
    private void travail$expiry(Operation<Void> original) {
        LivingEntity entity = (LivingEntity) (Object) this;
        try {
            original.call();
        } catch (RuntimeException | Error failure) {
            Mistletoe.abort(entity);
            throw failure;
        }
        Mistletoe.afterEffects(entity);
    }
}
