// Stand-in for Minecraft's RenderType: only what this mod calls.
package net.minecraft.client.renderer;

/** How something is drawn; the stand-in only names the GUI overlay type. */
public class RenderType {
    private static final RenderType GUI_OVERLAY = new RenderType();

    public static RenderType guiOverlay() { return GUI_OVERLAY; }
}
