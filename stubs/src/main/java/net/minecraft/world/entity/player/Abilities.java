// Stand-in for Minecraft's Abilities: only what this mod calls.
package net.minecraft.world.entity.player;

/** What a player may do: build instantly (creative), fly and be flying; plain flags. */
public class Abilities {
    public boolean instabuild;
    public boolean flying;
    public boolean mayfly;

    // Used by the Deep Valley part (the tremor): the game mode sets it.
    public boolean mayBuild = true;
}
