/*
 * Wraps three LivingEntity damage steps so that, when DamageReplay.active reports a replay for
 * this entity and source, armor and magic reduction return the amount unchanged and shield
 * blocking reports false. The magic step also lets the current CombatContext settle the damage on
 * the top DamageContainer of the entity's stack, but only when that container's source is the same
 * object as the incoming source.
 */
package com.raltetra.mixin.combat;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.combat.CombatContext;
import com.raltetra.combat.DamageReplay;

import java.util.Stack;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Skip armor, magic absorption and shield blocking while a damage replay is active. */
@Mixin(LivingEntity.class)
public abstract class DamageReplayMixin {
    @Shadow
    protected Stack<DamageContainer> damageContainers;

    @WrapMethod(method = "getDamageAfterArmorAbsorb")
    private float travail$replayArmor(DamageSource source, float amount, Operation<Float> original) {
        return DamageReplay.active((LivingEntity) (Object) this, source)
                ? amount
                : original.call(source, amount);
    }

    @WrapMethod(method = "getDamageAfterMagicAbsorb")
    private float travail$replayMagic(DamageSource source, float amount, Operation<Float> original) {
        float result = DamageReplay.active((LivingEntity) (Object) this, source)
                ? amount
                : original.call(source, amount);
        CombatContext context = CombatContext.current((LivingEntity) (Object) this, source);
        // With no context or no pending container, the magic-step result is returned untouched.
        if (context == null || damageContainers.empty()) return result;

        DamageContainer container = damageContainers.peek();
        // Reference comparison: a container holding any other source object is left alone.
        if (container.getSource() != source) return result;

        // Works from the container's damage rather than result, then writes the settled value into
        // the container and returns it, so the two agree.
        float settled = context.beforeAbsorption(container.getNewDamage());
        container.setNewDamage(settled);
        return settled;
    }

    /** Bypass only the shield-blocking predicate. */
    @WrapMethod(method = "isDamageSourceBlocked")
    private boolean travail$replayShield(DamageSource source, Operation<Boolean> original) {
        // Short-circuits: during a replay the original predicate is not called at all.
        return !DamageReplay.active((LivingEntity) (Object) this, source)
                && original.call(source);
    }
}
