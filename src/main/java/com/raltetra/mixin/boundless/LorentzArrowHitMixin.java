/*
 * Routes the damage call inside an arrow's onHitEntity through LorentzFantasy.impact instead of
 * calling Entity.hurt directly.
 */
package com.raltetra.mixin.boundless;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.raltetra.boundless.LorentzFantasy;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Hands an arrow's hit on an entity to Lorentz Fantasy, which runs the hit itself. */
@Mixin(AbstractArrow.class)
public abstract class LorentzArrowHitMixin {
    @WrapOperation(method = "onHitEntity", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean travail$impact(Entity entity, DamageSource source, float amount, Operation<Boolean> original) {
        // The vanilla hurt call is passed as a lambda, so impact decides whether and when it runs;
        // whatever boolean impact returns stands in for hurt's result in the rest of onHitEntity.
        return LorentzFantasy.impact((AbstractArrow) (Object) this, entity, source, amount, () -> original.call(entity, source, amount));
    }
}
