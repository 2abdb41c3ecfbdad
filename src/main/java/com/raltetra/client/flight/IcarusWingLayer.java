package com.raltetra.client.flight;

import com.mojang.blaze3d.vertex.PoseStack;
import com.raltetra.farreach.icarus.IcarusFlight;

import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;

/** Draws the Wings of Icarus on a player who wears them, as vanilla's ElytraLayer draws an elytra. */
public final class IcarusWingLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final ElytraModel<AbstractClientPlayer> wings;

    public IcarusWingLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer, EntityModelSet models) {
        super(renderer);
        wings = new ElytraModel<>(models.bakeLayer(ModelLayers.ELYTRA));
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing,
                       float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // visibleStack is empty when the wings are off, hidden, or the player is invisible.
        if (IcarusFlight.visibleStack(player).isEmpty()) return;
        poseStack.pushPose();
        // Just behind the body, where an elytra sits.
        poseStack.translate(0.0F, 0.0F, 0.125F);
        getParentModel().copyPropertiesTo(wings);
        wings.setupAnim(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        wings.renderToBuffer(poseStack, buffer.getBuffer(RenderType.armorCutoutNoCull(IcarusWingTexture.texture())),
                packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
