// Stand-in for Minecraft's RenderType: only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** How something is drawn: the type's name and, for entity types, the texture it binds. */
public class RenderType {
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay", null);

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType guiOverlay() { return GUI_OVERLAY; }

    public static RenderType armorCutoutNoCull(ResourceLocation texture) { return new RenderType("armor_cutout_no_cull", texture); }

    @Override
    public String toString() { return texture == null ? name : name + " " + texture; }
}
