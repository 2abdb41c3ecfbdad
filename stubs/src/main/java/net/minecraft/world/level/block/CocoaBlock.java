// Stand-in for Minecraft's CocoaBlock: only the type (cocoa), which the mod's growth checks; no such block is registered.
package net.minecraft.world.level.block;

public class CocoaBlock extends Block {
}
