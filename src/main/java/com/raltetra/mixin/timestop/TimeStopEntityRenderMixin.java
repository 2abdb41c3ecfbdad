/*
 * Wraps EntityRenderDispatcher.render so that entities TimeStopClient reports as frozen are drawn
 * with a fixed partial tick. Every other argument is forwarded unchanged.
 */
package com.raltetra.mixin.timestop;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.raltetra.client.timestop.TimeStopClient;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(EntityRenderDispatcher.class)
public abstract class TimeStopEntityRenderMixin
{
    // Frozen entities render with a fixed partial tick so their animation holds still.
    @WrapMethod(method = "render")
    private void travail$freezeAnimation(Entity entity, double x, double y, double z,
                                         float entityYaw, float partialTick, PoseStack poseStack,
                                         MultiBufferSource bufferSource, int packedLight,
                                         Operation<Void> original)
    {
        // A partial tick of 1 makes interpolation between an entity's previous and current
        // positions and rotations land on the current values. A frozen entity is therefore drawn
        // at its last ticked state every frame instead of moving between two ticks.
        float partial = TimeStopClient.frozen(entity) ? 1f : partialTick;
        original.call(entity, x, y, z, entityYaw, partial, poseStack, bufferSource, packedLight);
    }
}
