// Stand-in for Minecraft's DeltaTracker: only what this mod calls.
package net.minecraft.client;

/** How far the frame is between two ticks. */
public class DeltaTracker {
    private final float partialTick;

    public DeltaTracker(float partialTick) { this.partialTick = partialTick; }

    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
