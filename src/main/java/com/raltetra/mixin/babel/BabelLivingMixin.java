/*
 * Binds each living entity's Brain to it at construction, after save data is read, and on every
 * getBrain call, so the brain-side Babel checks know their owner. It also cancels the recording of
 * a shielded attacker or victim and forces canAttack to false between shielded pairs.
 */
package com.raltetra.mixin.babel;

import com.raltetra.farreach.babel.BabelBrainOwner;
import com.raltetra.farreach.babel.BabelProtection;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Binds brains to their owners and applies the Babel gate to direct hurt and
 * attack checks of living entities.
 */
@Mixin(LivingEntity.class)
public abstract class BabelLivingMixin {

    @Shadow
    protected Brain<?> brain;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void travail$created(CallbackInfo ci) {
        if (brain != null) ((BabelBrainOwner) brain).travail$babelOwner((LivingEntity) (Object) this);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void travail$loaded(CompoundTag tag, CallbackInfo ci) {
        // Loading may install a new Brain instance, so it is bound again here; binding the same
        // owner a second time does nothing.
        if (brain != null) ((BabelBrainOwner) brain).travail$babelOwner((LivingEntity) (Object) this);
    }

    @Inject(method = "setLastHurtByMob", at = @At("HEAD"), cancellable = true)
    private void travail$hurtBy(LivingEntity attacker, CallbackInfo ci) {
        // Cancelling at the head means no last-hurt-by record is kept, so any logic that reads it
        // sees no attacker.
        if (BabelProtection.protects((LivingEntity) (Object) this, attacker)) ci.cancel();
    }

    @Inject(method = "setLastHurtMob", at = @At("HEAD"), cancellable = true)
    private void travail$hurtOther(Entity target, CallbackInfo ci) {
        if (BabelProtection.protects((LivingEntity) (Object) this, target)) ci.cancel();
    }

    /**
     * Injected at RETURN so vanilla's own result stands unless Babel vetoes it; the hook can only
     * turn true into false, never the reverse.
     */
    @Inject(method = "canAttack(Lnet/minecraft/world/entity/LivingEntity;)Z", at = @At("RETURN"),
        cancellable = true)
    private void travail$canAttack(LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
        if (BabelProtection.protects((LivingEntity) (Object) this, target))
            cir.setReturnValue(false);
    }

    /**
     * Runs on every access, which also catches a brain replaced after construction; the brain's
     * identity check keeps repeated calls cheap.
     */
    @Inject(method = "getBrain", at = @At("RETURN"))
    private void travail$brain(CallbackInfoReturnable<Brain<?>> cir) {
        Brain<?> currentBrain = cir.getReturnValue();
        if (currentBrain != null)
            ((BabelBrainOwner) currentBrain).travail$babelOwner((LivingEntity) (Object) this);
    }
}
