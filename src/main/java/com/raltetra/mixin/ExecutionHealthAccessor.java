/*
 * Exposes LivingEntity's static DATA_HEALTH_ID key. Mixin replaces the body when the class loads,
 * so the AssertionError is reached only if the accessor was not applied.
 */
package com.raltetra.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface ExecutionHealthAccessor {
    @Accessor("DATA_HEALTH_ID")
    static EntityDataAccessor<Float> travail$healthKey() {
        throw new AssertionError();
    }
}
