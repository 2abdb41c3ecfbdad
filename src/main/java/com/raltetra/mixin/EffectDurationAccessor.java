/*
 * Exposes MobEffectInstance's duration and amplifier for writing, and its hiddenEffect for both
 * reading and writing, through Mixin-generated accessors.
 */
package com.raltetra.mixin;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MobEffectInstance.class)
public interface EffectDurationAccessor {
    @Accessor("duration")
    void travail$duration(int duration);

    @Accessor("amplifier")
    void travail$amplifier(int amplifier);

    @Accessor("hiddenEffect")
    MobEffectInstance travail$hiddenEffect();

    @Accessor("hiddenEffect")
    void travail$hiddenEffect(MobEffectInstance hidden);
}
