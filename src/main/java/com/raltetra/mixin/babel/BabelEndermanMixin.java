/*
 * Keeps Endermen from being provoked by, or holding on to, an actor that BabelProtection shields.
 * A shielded player's stare is reported as not looking, and target changes toward a shielded
 * entity are refused.
 */
package com.raltetra.mixin.babel;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.farreach.babel.BabelProtection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the Babel target gate to the Enderman's stare check and target
 * changes.
 */
@Mixin(EnderMan.class)
public abstract class BabelEndermanMixin {

    @Inject(method = "isLookingAtMe", at = @At("HEAD"), cancellable = true)
    private void travail$look(Player player, CallbackInfoReturnable<Boolean> cir) {
        if (BabelProtection.protects((EnderMan) (Object) this, player)) cir.setReturnValue(false);
    }

    @WrapMethod(method = "setTarget")
    private void travail$target(LivingEntity target, Operation<Void> original) {
        EnderMan self = (EnderMan) (Object) this;
        // A refused target leaves the current one in place, unless that one is also shielded, in
        // which case it is cleared.
        if (BabelProtection.protects(self, target)) {
            if (BabelProtection.protects(self, self.getTarget())) original.call((LivingEntity) null);
            return;
        }

        original.call(target);
        // When a non-null target was passed but none is held afterwards, the method runs again
        // with null so it also goes through its no-target path.
        if (target != null && self.getTarget() == null) original.call((LivingEntity) null);
    }
}
