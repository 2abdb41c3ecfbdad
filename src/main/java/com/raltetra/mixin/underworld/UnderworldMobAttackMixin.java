/*
 * Wraps Mob.doHurtTarget in AttackMobTypeContext.suspend(), so a mob's own hit is not judged
 * against a context already open from an enclosing enchantment evaluation. The suspension handle
 * is closed on return or exception.
 */
package com.raltetra.mixin.underworld;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.underworld.AttackMobTypeContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Suspends the attack context while a mob performs its own attack.
 */
@Mixin(Mob.class)
public abstract class UnderworldMobAttackMixin {
    @WrapMethod(method = "doHurtTarget")
    private boolean travail$separateAttack(Entity target, Operation<Boolean> original) {
        try (AttackMobTypeContext ignored = AttackMobTypeContext.suspend()) {
            return original.call(target);
        }
    }
}
