package com.raltetra.mixin.abyss;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.abyss.SeaBottle;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Sea in a Bottle turns a harmful effect back on its source. NeoForge's MobEffectEvent.Added fires
 * before the effect is stored, while SeaBottle.reapply checks the stored one, so the add is wrapped.
 */
@Mixin(LivingEntity.class)
public abstract class SeaBottleEffectMixin {
    @WrapMethod(method = "addEffect(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)Z")
    private boolean travail$reflect(MobEffectInstance effect, Entity source, Operation<Boolean> original) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!SeaBottle.listens(self, effect)) return original.call(effect, source);
        // The level before the add: -1 when the effect was absent.
        MobEffectInstance old = self.getEffect(effect.getEffect());
        int oldLevel = old == null ? -1 : old.getAmplifier();
        boolean accepted = original.call(effect, source);
        SeaBottle.reapply(self, effect, source, oldLevel, accepted);
        return accepted;
    }
}
