// Stand-in for Minecraft's MissingTextureAtlasSprite: only what this mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** The purple-and-black texture drawn where one is missing. */
public final class MissingTextureAtlasSprite {
    private static final ResourceLocation LOCATION = ResourceLocation.withDefaultNamespace("missingno");

    public static ResourceLocation getLocation() { return LOCATION; }

    private MissingTextureAtlasSprite() {}
}
