package com.raltetra.mixin.effects;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.combat.EffectCombatRules;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.HealthLoss;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Apply effect-driven health-loss rules to living entities. */
@Mixin(LivingEntity.class)
public abstract class CombatEffectHealthMixin {
    /** Set once construction finishes; health writes before then are not intercepted. */
    @Unique
    private boolean travail$effectsReady;

    /** Nesting depth of save-data reads; health writes pass through while non-zero. */
    @Unique
    private int travail$readingHealth;

    /** Ticks toward the next periodic Mara health loss, saved with the entity. */
    @Unique
    private int travail$maraTicks;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void travail$ready(CallbackInfo callback) {
        // Health writes from LivingEntity's constructor pass straight through; interception starts
        // only after it returns.
        travail$effectsReady = true;
    }

    @WrapMethod(method = "readAdditionalSaveData")
    private void travail$read(CompoundTag tag, Operation<Void> original) {
        // A counter rather than a flag, so nested reads stay correct; finally keeps it balanced if
        // loading throws.
        travail$readingHealth++;
        try {
            original.call(tag);
            // floorMod keeps the count in 0..19; 25 loads as 5, -3 as 17, and a missing key as 0.
            travail$maraTicks = Math.floorMod(tag.getInt("TravailMaraTicks"), 20);
        } finally {
            travail$readingHealth--;
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void travail$save(CompoundTag tag, CallbackInfo callback) {
        // Zero is not written, since a missing key loads as zero anyway.
        if (travail$maraTicks > 0) tag.putInt("TravailMaraTicks", travail$maraTicks);
    }

    /** Let HealthLoss veto health writes outside construction and save loading. */
    @Inject(method = "setHealth", at = @At("HEAD"), cancellable = true)
    private void travail$health(float health, CallbackInfo callback) {
        if (!travail$effectsReady || travail$readingHealth != 0) return;
        if (HealthLoss.blocks((LivingEntity) (Object) this, health)) callback.cancel();
    }

    /** While Mara applies, lose 5% health non-lethally every 20 server ticks. */
    @Inject(method = "tickEffects", at = @At("HEAD"))
    private void travail$periodicLoss(CallbackInfo callback) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Only the server counts ticks and applies the loss.
        if (self.level().isClientSide) return;
        // Leaving Mara resets the clock, so a new application waits a full 20 ticks.
        if (!EffectCombatRules.mara(self)) {
            travail$maraTicks = 0;
            return;
        }
        // Pre-increment: the 20th tick after a reset triggers the loss, then counting restarts
        // from 0.
        if (++travail$maraTicks >= 20) {
            travail$maraTicks = 0;
            HealthLoss.nonlethalFraction(self, 0.05);
        }
    }

    @Inject(method = "onEffectRemoved", at = @At("HEAD"))
    private void travail$resetLossClock(MobEffectInstance instance, CallbackInfo callback) {
        // Resets at removal, without waiting for the next tick to notice Mara is gone.
        if (instance.getEffect() == ModRegistry.MARA_TRANSFORMATION) {
            travail$maraTicks = 0;
        }
    }
}
