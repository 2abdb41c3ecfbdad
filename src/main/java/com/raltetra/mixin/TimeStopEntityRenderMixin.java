/*
 * Wraps entity rendering to swap in a fixed partial tick of 1.0 for entities TimeStopManager
 * reports as frozen, so interpolation no longer varies between frames.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.raltetra.boundless.TimeStopManager;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Renders entities frozen by TIME STOP with a fixed partial tick, leaving the render position unchanged.
 */
@Mixin(EntityRenderDispatcher.class)
public abstract class TimeStopEntityRenderMixin {

    @WrapMethod(method = "render")
    private void travail$freezeAnimation(
            Entity entity,
            double x,
            double y,
            double z,
            float yaw,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            Operation<Void> original
    ) {
        // Example: an unfrozen entity drawn at partialTick 0.37 keeps 0.37, while a frozen one
        // gets 1.0 on every frame.
        float animationTick = TimeStopManager.frozen(entity) ? 1.0F : partialTick;
        // x, y and z pass through unchanged, so only what depends on the partial tick is held
        // still.
        original.call(entity, x, y, z, yaw, animationTick, pose, buffers, light);
    }
}
