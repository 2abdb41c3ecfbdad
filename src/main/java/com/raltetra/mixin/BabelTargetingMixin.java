/*
 * Makes TargetingConditions.test reject a target that BabelProtection shields from the source,
 * after the vanilla verdict is computed.
 */
package com.raltetra.mixin;

import com.raltetra.farreach.BabelProtection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TargetingConditions.class)
public abstract class BabelTargetingMixin {
    @Shadow
    @Final
    private boolean f_148348_;

    @Inject(method = "test", at = @At("RETURN"), cancellable = true)
    private void travail$test(LivingEntity source, LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
        // Applies only when the shadowed f_148348_ flag is set. Conditions without that flag keep
        // their vanilla result, and a null source skips the check.
        if (this.f_148348_ && source != null && BabelProtection.protects(source, target)) {
            cir.setReturnValue(false);
        }
    }
}
