// Stand-in for Minecraft's BambooStalkBlock: only the type (bamboo), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class BambooStalkBlock extends Block {
}
