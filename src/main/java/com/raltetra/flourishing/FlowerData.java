/*
 * Stores and looks up which flowers an item stack carries, as a list of flower id strings under
 * one custom-data key. read and active both keep only the first three distinct parseable entries
 * and skip unknown ids, so they agree on which flowers count; write keeps the same limit of three
 * when saving. active also requires the flower to be enabled in config and to map to a real item.
 */
package com.raltetra.flourishing;

import com.raltetra.common.ItemCustomData;
import com.raltetra.config.FlourishingItemsConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FlowerData {

    private FlowerData() {
    }

    /**
     * Key of the list tag inside the stack's custom data.
     */
    private static final String KEY = "TravailFlowers";

    public static List<Flower> read(ItemStack stack) {
        var out = new ArrayList<Flower>();
        if (!stack.has(DataComponents.CUSTOM_DATA)) return out;
        // The list is fetched as string tags (NBT type 8); entries that do not parse are skipped
        // without using up one of the three slots.
        for (var tag : ItemCustomData.read(stack).getList(KEY, 8)) {
            var f = Flower.parse(tag.getAsString());
            if (f != null && !out.contains(f)) {
                out.add(f);
                if (out.size() == 3) break;
            }
        }
        return out;
    }

    public static void write(ItemStack stack, List<Flower> flowers) {
        var tag = new ListTag();
        // Duplicates are dropped before the limit, so [a, a, b, c, d] stores a, b, c; the whole
        // list under KEY is replaced.
        flowers.stream().distinct().limit(3).forEach(f -> tag.add(StringTag.valueOf(f.id)));
        ItemCustomData.update(stack, t -> t.put(KEY, tag));
    }

    public static boolean active(ItemStack stack, Flower f) {
        if (!FlourishingItemsConfig.ENABLED.get(f).get()) return false;
        if (!stack.has(DataComponents.CUSTOM_DATA)) return false;
        // Bit set over flower ordinals marks distinct flowers already counted, without building a
        // list.
        long seen = 0;
        int n = 0;
        for (var tag : ItemCustomData.read(stack).getList(KEY, 8)) {
            var flower = Flower.parse(tag.getAsString());
            if (flower == null) continue;
            long bit = 1L << flower.ordinal();
            if ((seen & bit) != 0) continue;
            // For stored [a, a, b, c, d], asking for d fails: a, b, c fill the three slots and the
            // loop stops first.
            if (flower == f) {
                return f.item() != Items.AIR;
            }
            seen |= bit;
            if (++n == 3) break;
        }
        return false;
    }
}
