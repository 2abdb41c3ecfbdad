// Stand-in for Minecraft's SpriteContents: only what this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.stream.IntStream;

/** A sprite's pixels; the stand-in loads no textures, so a sprite is the opaque 16x16 missing texture. */
public class SpriteContents {
    public int width() { return 16; }
    public int height() { return 16; }
    public IntStream getUniqueFrames() { return IntStream.of(0); }
    public boolean isTransparent(int frame, int x, int y) { return false; }
}
