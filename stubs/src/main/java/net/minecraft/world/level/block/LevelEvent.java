// Stand-in for Minecraft's LevelEvent: only what this mod calls.
package net.minecraft.world.level.block;

public final class LevelEvent {
    /** A block's break particles and sound; its data is the broken state's id. */
    public static final int PARTICLES_DESTROY_BLOCK = 2001;

    private LevelEvent() {}
}
