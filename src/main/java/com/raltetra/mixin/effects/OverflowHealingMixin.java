/*
 * Wraps LivingEntity.heal in a scope that claims an OverflowHealing.Request for the entity and
 * keeps it, with the heal amount, in two per-entity fields. Inside heal, the amount returned by
 * the NeoForge heal event is captured; after the health write, if the entity is alive at full
 * health, the part of that amount beyond what was missing is stored in the request's overflow.
 */
package com.raltetra.mixin.effects;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.raltetra.runtime.effects.OverflowHealing;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/** Record healing beyond maximum health across the synchronous heal call. */
@Mixin(LivingEntity.class)
public abstract class OverflowHealingMixin {
    @Unique
    private OverflowHealing.Request travail$healing;

    @Unique
    private float travail$effectiveHealing;

    @WrapMethod(method = "heal")
    private void travail$healScope(float amount, Operation<Void> original) {
        // Saving and restoring the earlier values lets a heal that starts another heal on the same
        // entity resume with its own request and amount.
        OverflowHealing.Request previous = travail$healing;
        float previousAmount = travail$effectiveHealing;
        // claim may give null; then no overflow is recorded for this call.
        travail$healing = OverflowHealing.claim((LivingEntity) (Object) this);
        travail$effectiveHealing = 0f;
        try {
            original.call(amount);
        } finally {
            travail$healing = previous;
            travail$effectiveHealing = previousAmount;
        }
    }

    @WrapOperation(method = "heal", at = @At(value = "INVOKE",
            target = "Lnet/neoforged/neoforge/event/EventHooks;onLivingHeal(Lnet/minecraft/world/entity/LivingEntity;F)F",
            remap = false))
    private float travail$effective(LivingEntity entity, float amount, Operation<Float> original) {
        // Records the amount after event listeners have changed it, not the amount heal was called
        // with.
        float effective = original.call(entity, amount);
        travail$effectiveHealing = effective;
        return effective;
    }

    @WrapOperation(method = "heal", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;setHealth(F)V"))
    private void travail$overflow(LivingEntity entity, float health,
                                  Operation<Void> original) {
        // Measured before the write, since afterward a full entity would show no missing health.
        float beforeMissing = Math.max(0f, entity.getMaxHealth() - entity.getHealth());
        original.call(entity, health);
        if (travail$healing != null && entity.isAlive()
                && Float.isFinite(travail$effectiveHealing)
                && entity.getHealth() >= entity.getMaxHealth()) {
            // Example: max 20, health 17, so 3 is missing; an effective heal of 8 fills to 20 and
            // records overflow 5. A heal that leaves health below max records nothing, and the max
            // with 0 keeps overflow from going negative.
            travail$healing.overflow = Math.max(0f,
                    travail$effectiveHealing - beforeMissing);
        }
    }
}
