// Stand-in for Minecraft's Structure: an entry of the structure registry, nothing more.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
