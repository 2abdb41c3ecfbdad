// Stand-in for Minecraft's EnchantmentTarget: whose side of an attack an enchantment effect acts on.
package net.minecraft.world.item.enchantment;

public enum EnchantmentTarget {
    ATTACKER,
    DAMAGING_ENTITY,
    VICTIM
}
