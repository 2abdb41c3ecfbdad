/*
 * Hooks LivingEntity so its brain always knows its owner and BabelProtection can cut links between
 * a protected pair. Ownership is pushed to the brain after construction, after loading saved data,
 * and on every getBrain return, which also covers brains swapped in later. Records of who hurt
 * whom, in either direction, are skipped for protected pairs. canAttack returns false for them.
 */
package com.raltetra.mixin;

import com.raltetra.farreach.BabelBrainOwner;
import com.raltetra.farreach.BabelProtection;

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

@Mixin(LivingEntity.class)
public abstract class BabelLivingMixin {
    @Shadow
    protected Brain<?> f_20939_;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void travail$created(CallbackInfo ci) {
        // Guards against a constructor finishing without a brain. Binding is a no-op when the
        // brain already holds this entity, so repeated calls cost only a comparison.
        if (this.f_20939_ != null) {
            ((BabelBrainOwner) this.f_20939_).travail$babelOwner((LivingEntity) (Object) this);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void travail$loaded(CompoundTag tag, CallbackInfo ci) {
        if (this.f_20939_ != null) {
            ((BabelBrainOwner) this.f_20939_).travail$babelOwner((LivingEntity) (Object) this);
        }
    }

    @Inject(method = "setLastHurtByMob", at = @At("HEAD"), cancellable = true)
    private void travail$hurtBy(LivingEntity attacker, CallbackInfo ci) {
        if (BabelProtection.protects((LivingEntity) (Object) this, attacker)) {
            ci.cancel();
        }
    }

    @Inject(method = "setLastHurtMob", at = @At("HEAD"), cancellable = true)
    private void travail$hurtOther(Entity target, CallbackInfo ci) {
        if (BabelProtection.protects((LivingEntity) (Object) this, target)) {
            ci.cancel();
        }
    }

    /**
     * Injected at RETURN, so vanilla's own checks still run and only their result is overridden to
     * false.
     */
    @Inject(method = "canAttack(Lnet/minecraft/world/entity/LivingEntity;)Z", at = @At("RETURN"), cancellable = true)
    private void travail$canAttack(LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
        if (BabelProtection.protects((LivingEntity) (Object) this, target)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "getBrain", at = @At("RETURN"))
    private void travail$brain(CallbackInfoReturnable<Brain<?>> cir) {
        // The returned brain may differ from the one bound at construction, so binding here keeps
        // the owner current.
        Brain<?> currentBrain = cir.getReturnValue();
        if (currentBrain != null) {
            ((BabelBrainOwner) currentBrain).travail$babelOwner((LivingEntity) (Object) this);
        }
    }
}
