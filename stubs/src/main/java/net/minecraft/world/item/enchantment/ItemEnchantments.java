// Stand-in for Minecraft's ItemEnchantments: the enchantments on a stack, with their levels.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.core.Holder;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public ItemEnchantments {
        levels = Map.copyOf(levels);
    }

    /** The level of the enchantment, 0 when the stack does not have it. */
    public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment, 0); }

    // Used by the Underworld and Boundless parts.
    public java.util.Set<Holder<Enchantment>> keySet() { return levels.keySet(); }

    // Used by the Boundless part (the enchantment transfer).
    /** The enchantment ids and their levels. */
    @Override public String toString() {
        return levels.entrySet().stream().map(entry -> entry.getKey().getRegisteredName() + " " + entry.getValue()).sorted().toList().toString();
    }

    public java.util.Set<it.unimi.dsi.fastutil.objects.Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return new it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap<>(levels).object2IntEntrySet();
    }

    /** A changeable copy: a level of 0 or less removes the enchantment, others are capped at 255. */
    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments enchantments) { levels = new java.util.LinkedHashMap<>(enchantments.levels()); }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) levels.remove(enchantment);
            else levels.put(enchantment, Math.min(level, 255));
        }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(levels); }
    }
}
