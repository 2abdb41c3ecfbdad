/*
 * Wraps die on both LivingEntity and ServerPlayer. The whole method runs only when
 * FinalExecution.enterDeath approves. Inside die, the Forge onLivingDeath hook is skipped and
 * treated as false whenever FinalExecution.bypassDeathCheck says so.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.raltetra.valley.FinalExecution;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin({LivingEntity.class, ServerPlayer.class})
public abstract class ExecutionDeathBodyMixin {
    @WrapMethod(method = "die")
    private void travail$once(DamageSource source, Operation<Void> original) {
        if (FinalExecution.enterDeath((LivingEntity) (Object) this, source)) original.call(source);
    }

    @WrapOperation(
        method = "die",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraftforge/common/ForgeHooks;onLivingDeath(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)Z",
            remap = false
        )
    )
    private boolean travail$finalDeath(
        LivingEntity target,
        DamageSource source,
        Operation<Boolean> original
    ) {
        // A false result means no listener cancelled the death, so die carries on without the
        // Forge event being posted.
        return FinalExecution.bypassDeathCheck(target, source)
            ? false
            : original.call(target, source);
    }
}
