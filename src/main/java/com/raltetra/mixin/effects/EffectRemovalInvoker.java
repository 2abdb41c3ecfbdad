/*
 * Generates a public method that calls LivingEntity.onEffectRemoved, letting other code run the
 * entity's removal handling for a given instance.
 */
package com.raltetra.mixin.effects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invoke LivingEntity's protected effect-removal hook. */
@Mixin(LivingEntity.class)
public interface EffectRemovalInvoker {
    @Invoker("onEffectRemoved")
    void travail$onEffectRemoved(MobEffectInstance instance);
}
