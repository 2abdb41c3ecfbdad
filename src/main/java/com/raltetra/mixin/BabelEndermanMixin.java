/*
 * Keeps endermen from noticing or targeting entities that BabelProtection shields from them.
 * isLookingAtMe is forced false for protected players, and a protected setTarget request is
 * refused outright.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.farreach.BabelProtection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnderMan.class)
public abstract class BabelEndermanMixin {
    @Inject(method = "isLookingAtMe", at = @At("HEAD"), cancellable = true)
    private void travail$look(Player player, CallbackInfoReturnable<Boolean> cir) {
        if (BabelProtection.protects((EnderMan) (Object) this, player)) {
            cir.setReturnValue(false);
        }
    }

    @WrapMethod(method = "setTarget")
    private void travail$target(LivingEntity target, Operation<Void> original) {
        EnderMan self = (EnderMan) (Object) this;
        if (BabelProtection.protects(self, target)) {
            // A refused request still clears the current target when that one is protected too, so
            // a protected target cannot linger.
            if (BabelProtection.protects(self, self.m_5448_())) {
                original.call((LivingEntity) null);
            }
            return;
        }
        original.call(target);
        // If a non-null request left the enderman with no target, setTarget runs again with null
        // so the null path is also taken.
        if (target != null && self.m_5448_() == null) {
            original.call((LivingEntity) null);
        }
    }
}
