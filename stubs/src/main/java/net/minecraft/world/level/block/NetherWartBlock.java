// Stand-in for Minecraft's NetherWartBlock: only the type (nether wart), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class NetherWartBlock extends Block {
}
