/*
 * Lets other code call LivingEntity's onEffectRemoved on any living entity by casting that entity
 * to this interface, which Mixin implements.
 */
package com.raltetra.mixin;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LivingEntity.class)
public interface EffectRemovalInvoker {
    @Invoker("onEffectRemoved")
    void travail$onEffectRemoved(MobEffectInstance effect);
}
