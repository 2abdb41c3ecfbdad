/*
 * Controls death for living entities and server players, covering the case where ServerPlayer
 * overrides die. enterDeath decides whether die runs at all. Inside die, the NeoForge death hook
 * can be replaced with false, which the surrounding code reads as "not cancelled". That lets death
 * proceed even when a listener would have cancelled it.
 */
package com.raltetra.mixin.execution;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.raltetra.valley.execution.FinalExecution;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin({LivingEntity.class, ServerPlayer.class})
public abstract class ExecutionDeathBodyMixin
{
    @WrapMethod(method = "die")
    private void travail$once(DamageSource source, Operation<Void> original)
    {
        // When enterDeath returns false, the whole body of die is skipped for this call.
        if (FinalExecution.enterDeath((LivingEntity) (Object) this, source))
        {
            original.call(source);
        }
    }

    @WrapOperation(method = "die", at = @At(value = "INVOKE",
            target = "Lnet/neoforged/neoforge/common/CommonHooks;onLivingDeath(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)Z",
            remap = false))
    private boolean travail$finalDeath(LivingEntity target, DamageSource source,
            Operation<Boolean> original)
    {
        // When the bypass applies, the death event is never fired. Otherwise the hook's real
        // result decides.
        return FinalExecution.bypassDeathCheck(target, source)
                ? false : original.call(target, source);
    }
}
