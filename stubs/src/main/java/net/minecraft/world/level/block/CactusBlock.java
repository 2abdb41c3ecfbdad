// Stand-in for Minecraft's CactusBlock: only the type (cactus), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class CactusBlock extends Block {
}
