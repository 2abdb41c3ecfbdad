// Stand-in for Touhou Little Maid's BaubleManager: only what this mod calls.
package com.github.tartaricacid.touhoulittlemaid.item.bauble;

import com.github.tartaricacid.touhoulittlemaid.api.bauble.IMaidBauble;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The items bound as maid baubles, each with its behaviour. */
public final class BaubleManager {
    private static final Map<Item, IMaidBauble> BAUBLES = new LinkedHashMap<>();

    public void bind(Item item, IMaidBauble bauble) { BAUBLES.put(item, bauble); }

    /** The behaviour bound to the stack's item, or null when the item is no bauble. */
    public static IMaidBauble getBauble(ItemStack stack) { return BAUBLES.get(stack.getItem()); }
}
