// Stand-in for Minecraft's Enchantment: an entry of the enchantment registry, nothing more.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
