package com.raltetra.mixin.effects;

import com.raltetra.runtime.effects.EffectInsertion;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Every effect added on the server goes through EffectInsertion.prepare (the level bonuses, the
 * Lilac extension, Midnight Lafite's durations, the Spore Blossom shortening), not only those the
 * mod inserts itself; an instance addOrGet already prepared comes back unchanged.
 */
@Mixin(LivingEntity.class)
public abstract class EffectPrepareMixin {
    @ModifyVariable(method = "addEffect(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"), argsOnly = true)
    private MobEffectInstance travail$prepare(MobEffectInstance effect, MobEffectInstance original, Entity source) {
        LivingEntity self = (LivingEntity) (Object) this;
        return self.level().isClientSide ? effect : EffectInsertion.prepare(self, effect, source);
    }
}
