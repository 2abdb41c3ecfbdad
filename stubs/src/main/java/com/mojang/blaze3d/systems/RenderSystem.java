// Stand-in for Mojang's RenderSystem: only what this mod calls.
package com.mojang.blaze3d.systems;

/** Render state; the stand-in draws nothing, so blending is not kept. */
public final class RenderSystem {
    public static void enableBlend() {}
    public static void disableBlend() {}

    private RenderSystem() {}
}
