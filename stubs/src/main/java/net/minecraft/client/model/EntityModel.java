// Stand-in for Minecraft's EntityModel (and Model above it): only what this mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

/** An entity's model; the stand-in has no parts to pose, so it is drawn whole into the buffer. */
public abstract class EntityModel<T extends Entity> {
    /** The stand-in's parts take no pose. */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

    /** The stand-in's models share no pose state. */
    public void copyPropertiesTo(EntityModel<T> other) {}

    public final void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        buffer.addModel(this);
    }
}
