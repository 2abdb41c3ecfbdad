// Stand-in for Minecraft's TextureManager: only what this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The client's textures by location; the stand-in keeps those registered at run time. */
public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    /** Registers under minecraft:dynamic/<name>_<n>, n counting that name's registrations from 1. */
    public ResourceLocation register(String name, DynamicTexture texture) {
        int count = counts.merge(name, 1, Integer::sum);
        ResourceLocation location = ResourceLocation.withDefaultNamespace(String.format("dynamic/%s_%d", name, count));
        textures.put(location, texture);
        return location;
    }

    public void release(ResourceLocation location) {
        DynamicTexture texture = textures.remove(location);
        if (texture != null) texture.close();
    }
}
