// Stand-in for Minecraft's Block: an entry of the block registry, nothing more yet.
package net.minecraft.world.level.block;

public class Block {
}
