// Stand-in for Minecraft's TickRateManager: only what this mod calls.
package net.minecraft.world;

/** A level's tick rate: 20 a second unless changed. */
public class TickRateManager {
    private float tickrate = 20;

    public float tickrate() { return tickrate; }
}
