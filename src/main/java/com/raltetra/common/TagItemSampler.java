/*
 * Builds a set of candidate items from an item tag and a list of extra ids. It then returns a
 * stack of count holding one uniformly chosen item, or an empty stack when count is not positive
 * or no candidates remain.
 */
package com.raltetra.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Picks a random item from an item tag plus extra item ids. */
public final class TagItemSampler {

    public static ItemStack choose(TagKey<Item> tag, RandomSource random, int count) {
        return choose(tag, List.of(), random, count);
    }

    public static ItemStack choose(TagKey<Item> tag, Collection<? extends String> includedIds,
                                   RandomSource random, int count) {
        if (count <= 0) return ItemStack.EMPTY;
        // The set drops duplicates, so an item in both the tag and the ids is not weighted twice,
        // and its insertion order keeps the random index stable.
        Set<Item> options = new LinkedHashSet<>();
        BuiltInRegistries.ITEM.getTagOrEmpty(tag)
                .forEach(holder -> options.add(holder.value()));
        // Ids that fail to parse or are not registered are skipped without error.
        for (String value : includedIds) {
            ResourceLocation id = ResourceLocation.tryParse(value);
            if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
                options.add(BuiltInRegistries.ITEM.get(id));
            }
        }
        options.remove(null);
        // Air is removed because a stack of air counts as empty.
        options.remove(Items.AIR);
        List<Item> candidates = new ArrayList<>(options);
        if (candidates.isEmpty()) return ItemStack.EMPTY;
        // With three candidates, nextInt(3) yields 0, 1 or 2 with equal chance.
        return new ItemStack(candidates.get(random.nextInt(candidates.size())), count);
    }

    private TagItemSampler() {}
}
