/*
 * Generates access to LivingEntity's activeEffects map, a setter for its effectsDirty flag and an
 * invoker for onEffectAdded.
 */
package com.raltetra.mixin.effects;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Expose the active effect map, its dirty flag and the effect-added hook. */
@Mixin(LivingEntity.class)
public interface LivingEffectsAccessor {
    /**
     * Returns the entity's own map, so edits to it skip addEffect and removeEffect and their
     * hooks.
     */
    @Accessor("activeEffects")
    Map<Holder<MobEffect>, MobEffectInstance> travail$activeEffects();

    @Accessor("effectsDirty")
    void travail$effectsDirty(boolean dirty);

    /**
     * Calls the added-effect hook by itself; placing the instance in the map is a separate step.
     */
    @Invoker("onEffectAdded")
    void travail$onEffectAdded(MobEffectInstance instance, Entity source);
}
