// Stand-in for Minecraft's PlayerTeam: only what this mod calls.
package net.minecraft.world.scores;

public class PlayerTeam {
    /** Members of the same team are allies. */
    public boolean isAlliedTo(PlayerTeam other) { return other == this; }
}
