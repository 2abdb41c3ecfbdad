// Stand-in for Minecraft's MultiBufferSource: only what this mod calls.
package net.minecraft.client.renderer;

/** Where a frame's vertices go; the stand-in draws no vertices. */
public interface MultiBufferSource {
}
