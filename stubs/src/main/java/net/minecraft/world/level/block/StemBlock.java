// Stand-in for Minecraft's StemBlock: only the type (melon and pumpkin stems), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class StemBlock extends Block {
}
