/*
 * Generates setters for MobEffectInstance's duration, amplifier and hiddenEffect fields, a getter
 * for hiddenEffect, and an invoker for its setDetailsFrom method.
 */
package com.raltetra.mixin.effects;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Rewrite an effect instance's details in place. */
@Mixin(MobEffectInstance.class)
public interface EffectDurationAccessor {
    /**
     * Writes the field directly, with none of the instance's own update logic around it.
     */
    @Accessor("duration")
    void travail$duration(int duration);

    @Accessor("amplifier")
    void travail$amplifier(int amplifier);

    /**
     * Copies the details of other onto this instance.
     */
    @Invoker("setDetailsFrom")
    void travail$restoreDetails(MobEffectInstance other);

    @Accessor("hiddenEffect")
    MobEffectInstance travail$hiddenEffect();

    @Accessor("hiddenEffect")
    void travail$hiddenEffect(MobEffectInstance hidden);
}
