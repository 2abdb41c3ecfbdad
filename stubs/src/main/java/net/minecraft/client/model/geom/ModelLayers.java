// Stand-in for Minecraft's ModelLayers: only what this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The game's model layers. */
public final class ModelLayers {
    public static final ModelLayerLocation ELYTRA = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("elytra"), "main");
    // The player renderers' own (host side).
    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "main");
    public static final ModelLayerLocation PLAYER_SLIM = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player_slim"), "main");

    private ModelLayers() {}
}
