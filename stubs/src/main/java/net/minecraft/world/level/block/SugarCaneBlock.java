// Stand-in for Minecraft's SugarCaneBlock: only the type (sugar cane), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class SugarCaneBlock extends Block {
}
