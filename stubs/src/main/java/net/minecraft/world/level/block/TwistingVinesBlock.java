// Stand-in for Minecraft's TwistingVinesBlock: only the type (twisting vines), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class TwistingVinesBlock extends Block {
}
