/*
 * Enforces BabelProtection on a Mob's target field from three sides: setTarget is wrapped to
 * refuse protected targets, the field write inside it is redirected, and serverAiStep starts with
 * a clean pass. The shared state is the shadowed field f_21362_, which each path clears when it
 * holds a protected entity.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.farreach.BabelProtection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class BabelMobMixin {
    @Shadow
    private LivingEntity f_21362_;

    @WrapMethod(method = "setTarget")
    private void travail$target(LivingEntity next, Operation<Void> original) {
        Mob self = (Mob) (Object) this;
        if (BabelProtection.protects(self, next)) {
            if (BabelProtection.protects(self, f_21362_)) {
                original.call((LivingEntity) null);
            }
            // Rechecked after the null call; if the field still holds a protected entity, it is
            // cleared directly and m_21573_().m_26573_() runs.
            if (BabelProtection.protects(self, f_21362_)) {
                f_21362_ = null;
                self.m_21573_().m_26573_();
            }
            return;
        }
        original.call(next);
        // Final sweep after an allowed change drops any protected entity left in the field.
        if (BabelProtection.protects(self, f_21362_)) {
            f_21362_ = null;
        }
    }

    @Redirect(
            method = "setTarget",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/world/entity/Mob;target:Lnet/minecraft/world/entity/LivingEntity;",
                    opcode = Opcodes.PUTFIELD
            )
    )
    private void travail$commit(Mob self, LivingEntity next) {
        // Example: next is protected and the current value is not, so the write is skipped and the
        // old target stays.
        if (!BabelProtection.protects(self, next)) {
            f_21362_ = next;
        } else if (BabelProtection.protects(self, f_21362_)) {
            f_21362_ = null;
        }
    }

    @Inject(method = "serverAiStep", at = @At("HEAD"))
    private void travail$clean(CallbackInfo ci) {
        BabelProtection.clean((Mob) (Object) this);
    }
}
