// Stand-in for Minecraft's Enchantment: an entry of the enchantment registry with the items it supports and the enchantments it excludes.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final TagKey<Item> supportedItems;
    /** The ids its exclusive set holds (vanilla's exclusive_set tag or single enchantment). */
    private final Set<ResourceLocation> exclusiveSet;

    public Enchantment(TagKey<Item> supportedItems, Set<ResourceLocation> exclusiveSet) {
        this.supportedItems = supportedItems;
        this.exclusiveSet = Set.copyOf(exclusiveSet);
    }

    public boolean isSupportedItem(ItemStack stack) { return stack.is(supportedItems); }

    /** As in Minecraft: two different enchantments, neither in the other's exclusive set. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second) && !excludes(first, second) && !excludes(second, first);
    }

    private static boolean excludes(Holder<Enchantment> holder, Holder<Enchantment> other) {
        return other.unwrapKey().map(key -> holder.value().exclusiveSet.contains(key.location())).orElse(false);
    }
}
