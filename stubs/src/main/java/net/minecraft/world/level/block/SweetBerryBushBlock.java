// Stand-in for Minecraft's SweetBerryBushBlock: only the type (sweet berry bush), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class SweetBerryBushBlock extends Block {
}
