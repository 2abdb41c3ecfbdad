// Stand-in for Mojang's Window: only what this mod calls.
package com.mojang.blaze3d.platform;

/** The game window: the stand-in GUI is 427x240 at scale 2, as an 854x480 window gives. */
public final class Window {
    public int getGuiScaledWidth() { return 427; }
    public int getGuiScaledHeight() { return 240; }
    public double getGuiScale() { return 2; }
}
