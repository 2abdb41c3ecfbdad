/*
 * Lets DamageReplay mark a damage pass on an entity as a replay. During a replay, armor and magic
 * absorption return the amount unchanged and shield blocking reports false. After magic
 * absorption, any current CombatContext adjusts the result through beforeAbsorption, whether or
 * not a replay is active.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.combat.DamageReplay;
import com.raltetra.helper.CombatContext;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(LivingEntity.class)
public abstract class DamageReplayMixin {
    @WrapMethod(method = "getDamageAfterArmorAbsorb")
    private float travail$replayArmor(DamageSource source, float amount,
            Operation<Float> original) {
        return DamageReplay.active((LivingEntity) (Object) this, source) ? amount
                : original.call(source, amount);
    }

    @WrapMethod(method = "getDamageAfterMagicAbsorb")
    private float travail$replayMagic(DamageSource source, float amount,
            Operation<Float> original) {
        float result = DamageReplay.active((LivingEntity) (Object) this, source) ? amount
                : original.call(source, amount);
        CombatContext context = CombatContext.current((LivingEntity) (Object) this, source);
        return context == null ? result : context.beforeAbsorption(result);
    }

    @WrapMethod(method = "isDamageSourceBlocked")
    private boolean travail$replayShield(DamageSource source, Operation<Boolean> original) {
        // The replay check comes first, so the original blocking test is not called at all during
        // a replay.
        return !DamageReplay.active((LivingEntity) (Object) this, source) && original.call(source);
    }
}
