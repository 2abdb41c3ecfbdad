// Stand-in for Minecraft's BambooSaplingBlock: only the type (bamboo shoot), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class BambooSaplingBlock extends Block {
}
