// Stand-in for Minecraft's BakedModel: only what this mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** An item's model; the stand-in's is the flat missing model. */
public class BakedModel {
    private final TextureAtlasSprite particle = new TextureAtlasSprite();

    public boolean isGui3d() { return false; }
    public boolean isCustomRenderer() { return false; }
    public TextureAtlasSprite getParticleIcon() { return particle; }
}
