// Stand-in for Minecraft's PathNavigation: only what this mod calls.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    /** The stand-in's mobs follow no paths, so there is none to stop. */
    public void stop() {}
}
