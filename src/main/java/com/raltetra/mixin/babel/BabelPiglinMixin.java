/*
 * Hooks two static PiglinAi entry points, the reaction to being hurt and the setting of an anger
 * target. Each is cancelled when BabelProtection shields the other entity from this piglin.
 */
package com.raltetra.mixin.babel;

import com.raltetra.farreach.babel.BabelProtection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinAi;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents protected actors from becoming Piglin anger targets through combat.
 */
@Mixin(PiglinAi.class)
public abstract class BabelPiglinMixin {

    @Inject(method = "wasHurtBy", at = @At("HEAD"), cancellable = true)
    private static void travail$hurt(Piglin mob, LivingEntity player, CallbackInfo ci) {
        // Only the piglin's AI reaction is skipped; nothing here changes the damage itself.
        if (BabelProtection.protects(mob, player)) ci.cancel();
    }

    @Inject(method = "setAngerTarget", at = @At("HEAD"), cancellable = true)
    private static void travail$anger(AbstractPiglin mob, LivingEntity player, CallbackInfo ci) {
        // A separate guard, because anger targets can also be set along paths other than
        // wasHurtBy.
        if (BabelProtection.protects(mob, player)) ci.cancel();
    }
}
