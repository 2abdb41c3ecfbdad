package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.raltetra.common.OverflowHealing;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Records healing that exceeds the missing health within a heal call; see {@link OverflowHealing}.
 */
@Mixin(LivingEntity.class)
public abstract class OverflowHealingMixin {

    @Unique
    private OverflowHealing.Request travail$healing;

    @Unique
    private float travail$effectiveHealing;

    /**
     * Saves and restores both fields around the call so a nested heal on the same entity gets its
     * own request and the outer heal resumes with its values.
     */
    @WrapMethod(method = "heal")
    private void travail$healScope(float amount, Operation<Void> original) {
        OverflowHealing.Request previous = travail$healing;
        float previousAmount = travail$effectiveHealing;
        travail$healing = OverflowHealing.claim((LivingEntity) (Object) this);
        // Reset to zero so a heal that never reaches the Forge event records no effective amount
        // from a previous call.
        travail$effectiveHealing = 0.0F;
        try {
            original.call(amount);
        } finally {
            travail$healing = previous;
            travail$effectiveHealing = previousAmount;
        }
    }

    /** Captures the amount returned by Forge's heal event. */
    @WrapOperation(
            method = "heal",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraftforge/event/ForgeEventFactory;onLivingHeal(Lnet/minecraft/world/entity/LivingEntity;F)F",
                     remap = false))
    private float travail$effective(LivingEntity target, float amount, Operation<Float> original) {
        // The value is the amount after event listeners have changed it, which may differ from the
        // requested amount.
        float effective = original.call(target, amount);
        travail$effectiveHealing = effective;
        return effective;
    }

    /**
     * Records the overflow when the heal leaves a living target at full health: the effective amount
     * minus the health that was missing before the heal.
     */
    @WrapOperation(method = "heal",
                   at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;setHealth(F)V"))
    private void travail$overflow(LivingEntity target, float health, Operation<Void> original) {
        // Health missing before the heal is applied.
        float missing = Math.max(0.0F, target.m_21233_() - target.m_21223_());
        // Missing health is read before setHealth, so it reflects the health prior to this heal.
        original.call(target, health);
        // Overflow is recorded only with an active request, a living target, a finite amount and
        // full health after the set, and is clamped at zero; for example, effective 6 with 4
        // missing records 2.
        if (travail$healing != null && target.m_6084_() && Float.isFinite(travail$effectiveHealing)
                && target.m_21223_() >= target.m_21233_()) {
            travail$healing.overflow = Math.max(0.0F, travail$effectiveHealing - missing);
        }
    }
}
