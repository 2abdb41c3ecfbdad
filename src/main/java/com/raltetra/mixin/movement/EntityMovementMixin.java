package com.raltetra.mixin.movement;

import com.raltetra.runtime.attributes.GroundSpeed;
import com.raltetra.runtime.effects.StiffState;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Movement stiffness where Entity defines it: the relative propulsion
 * of living entities is scaled, and a stiff player's translation is
 * blocked in {@code move} itself.
 */
@Mixin(Entity.class)
public abstract class EntityMovementMixin
{
    // Scales the relative propulsion by the entity's ground speed limit.
    @ModifyVariable(method = "moveRelative", at = @At("HEAD"), argsOnly = true)
    private float travail$limitPropulsion(float relativeSpeed)
    {
        // Only living entities have a ground speed limit. Any other entity keeps its propulsion
        // unchanged.
        if ((Object) this instanceof LivingEntity livingEntity)
        {
            // The limit is a multiplier, e.g. a propulsion of 0.1 with a limit of 0.5 gives 0.05.
            return relativeSpeed * GroundSpeed.limit(livingEntity);
        }
        return relativeSpeed;
    }

    // A stiff player does not move at all and loses its velocity.
    @ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
    private Vec3 travail$stiffMovement(Vec3 requested)
    {
        // Only players are blocked here. Other living entities are slowed through the getSpeed
        // hook in StiffSpeedMixin.
        if ((Object) this instanceof Player player && StiffState.active(player))
        {
            // Velocity is cleared as well, so stored motion does not carry over once stiffness
            // ends.
            player.setDeltaMovement(Vec3.ZERO);
            return Vec3.ZERO;
        }
        return requested;
    }
}
