// Stand-in for Minecraft's KelpBlock: only the type (kelp), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class KelpBlock extends Block {
}
