/*
 * Guards the Mob attack target against shielded entities at two levels. The setTarget wrapper
 * decides whether a new target is allowed, and a redirect of the field write inside setTarget
 * refuses a shielded value. Babel state is also cleaned at the start of each AI step.
 */
package com.raltetra.mixin.babel;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.farreach.babel.BabelProtection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the Babel gate to the generic Mob attack target.
 */
@Mixin(Mob.class)
public abstract class BabelMobMixin {

    /**
     * Shadow of Mob's target field, written directly here so it can be cleared without going
     * through setTarget.
     */
    @Shadow
    private LivingEntity target;

    @WrapMethod(method = "setTarget")
    private void travail$target(LivingEntity next, Operation<Void> original) {
        Mob self = (Mob) (Object) this;
        // A shielded next target is never set. If the current target is shielded, it is dropped
        // first through the normal path with null; if it is still in place after that, the field
        // is cleared and navigation is halted.
        if (BabelProtection.protects(self, next)) {
            if (BabelProtection.protects(self, target)) original.call((LivingEntity) null);
            if (BabelProtection.protects(self, target)) {
                target = null;
                self.getNavigation().stop();
            }
            return;
        }

        original.call(next);
        // After a permitted change the field is checked again, so any shielded value that ended up
        // there is cleared.
        if (BabelProtection.protects(self, target)) target = null;
    }

    @Redirect(
        method = "setTarget",
        at = @At(value = "FIELD",
            target = "Lnet/minecraft/world/entity/Mob;target:Lnet/minecraft/world/entity/LivingEntity;",
            opcode = Opcodes.PUTFIELD)
    )
    private void travail$commit(Mob self, LivingEntity next) {
        // Every write to the target field inside setTarget passes through here. An allowed value
        // is stored, a shielded one is skipped, and a shielded current target is cleared.
        if (!BabelProtection.protects(self, next)) target = next;
        else if (BabelProtection.protects(self, target)) target = null;
    }

    @Inject(method = "serverAiStep", at = @At("HEAD"))
    private void travail$clean(CallbackInfo ci) {
        BabelProtection.clean((Mob) (Object) this);
    }
}
