// Stand-in for Minecraft's TextureAtlasSprite: only what this mod calls.
package net.minecraft.client.renderer.texture;

/** A sprite in a texture atlas. */
public class TextureAtlasSprite {
    private final SpriteContents contents = new SpriteContents();

    public SpriteContents contents() { return contents; }
}
