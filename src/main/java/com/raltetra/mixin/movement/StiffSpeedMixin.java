/*
 * Passes the value getSpeed returns through GroundSpeed.apply for each LivingEntity that is not a
 * Player. It also wraps the getSpeed calls inside travel, getFrictionInfluencedSpeed,
 * getFlyingSpeed and getRiddenSpeed so that a per-instance flag is true while they run. The flag
 * is exposed through GroundSpeed.PropulsionRead, so a speed read can be told apart from other
 * reads.
 */
package com.raltetra.mixin.movement;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.raltetra.runtime.attributes.GroundSpeed;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stiffness as a movement-speed multiplier on non-player
 * {@link LivingEntity} speed reads. Speed reads made by the known
 * propulsion callers are flagged so {@link GroundSpeed} can defer its
 * limit to them.
 */
@Mixin(LivingEntity.class)
public abstract class StiffSpeedMixin implements GroundSpeed.PropulsionRead
{
    // Set while a propulsion caller is reading this instance's speed.
    @Unique
    private boolean travail$propulsionRead;

    @Override
    public boolean travail$deferLimit()
    {
        return travail$propulsionRead;
    }

    /**
     * With require and allow both 4, the mixin fails to apply unless exactly four getSpeed call
     * sites are matched across these methods.
     */
    @WrapOperation(
            method = {
                    "travel",
                    "getFrictionInfluencedSpeed",
                    "getFlyingSpeed",
                    "getRiddenSpeed"
            },
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getSpeed()F"),
            require = 4,
            allow = 4
    )
    private float travail$beforePropulsion(LivingEntity self,
                                           Operation<Float> original)
    {
        // Saves the previous value so that nested wrapped calls restore the outer state instead of
        // clearing the flag early.
        boolean outer = travail$propulsionRead;
        travail$propulsionRead = true;
        try
        {
            return original.call(self);
        }
        finally
        {
            // Restoring in finally keeps the flag correct even if getSpeed throws, so a later
            // plain read is not taken for a propulsion read.
            travail$propulsionRead = outer;
        }
    }

    @Inject(method = "getSpeed", at = @At("RETURN"), cancellable = true)
    private void travail$stiffSpeed(CallbackInfoReturnable<Float> cir)
    {
        LivingEntity self = (LivingEntity) (Object) this;
        // Players are left unchanged here.
        if (!(self instanceof Player))
        {
            cir.setReturnValue(GroundSpeed.apply(self, cir.getReturnValueF()));
        }
    }
}
