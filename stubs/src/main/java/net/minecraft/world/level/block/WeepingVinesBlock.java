// Stand-in for Minecraft's WeepingVinesBlock: only the type (weeping vines), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class WeepingVinesBlock extends Block {
}
