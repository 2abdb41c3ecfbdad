/*
 * Exposes LivingEntity's lastHurt field as a getter and setter pair, both named travail$lastHurt
 * and told apart by signature.
 */
package com.raltetra.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface DamageReplayStateAccessor {
    @Accessor("lastHurt")
    float travail$lastHurt();

    @Accessor("lastHurt")
    void travail$lastHurt(float value);
}
