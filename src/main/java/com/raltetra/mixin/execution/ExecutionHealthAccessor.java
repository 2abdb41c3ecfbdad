/*
 * Exposes LivingEntity's static health data key. Mixin replaces the body, so the AssertionError
 * can only be thrown if the accessor was not applied.
 */
package com.raltetra.mixin.execution;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface ExecutionHealthAccessor
{
    @Accessor("DATA_HEALTH_ID")
    static EntityDataAccessor<Float> travail$healthKey()
    {
        throw new AssertionError();
    }
}
