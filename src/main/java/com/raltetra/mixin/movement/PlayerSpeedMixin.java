package com.raltetra.mixin.movement;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.raltetra.runtime.attributes.GroundSpeed;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The player's ground speed: Player overrides getSpeed, so its reads pass {@link GroundSpeed} here
 * rather than in StiffSpeedMixin. The propulsion callers StiffSpeedMixin flags still defer the
 * limit to EntityMovementMixin, so it applies once.
 */
@Mixin(Player.class)
public abstract class PlayerSpeedMixin
{
    @ModifyReturnValue(method = "getSpeed", at = @At("RETURN"))
    private float travail$groundSpeed(float speed)
    {
        return GroundSpeed.apply((Player) (Object) this, speed);
    }
}
