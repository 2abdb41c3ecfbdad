// Stand-in for Minecraft's BambooStalkBlock: only what this mod calls.
package net.minecraft.world.level.block;

/** A growing plant's block; the mod only tests for the type. */
public class BambooStalkBlock extends Block {}
