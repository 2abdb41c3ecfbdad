/*
 * Marks a damageable item stack as carrying an immortal bud by setting a boolean in its custom
 * data. accepts decides which stacks may be marked, using a config blacklist of item ids, and
 * apply builds the marked copy. protectsDrop counts both marked stacks and the bud item itself.
 */
package com.raltetra.flourishing;

import com.raltetra.common.ItemCustomData;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.util.thread.EffectiveSide;

public final class ImmortalBud {

    /**
     * Boolean custom-data key; marked reads it and apply sets it.
     */
    public static final String TAG = "the_long_travail:immortal_bud";

    private ImmortalBud() {
    }

    public static boolean marked(ItemStack stack) {
        return !stack.isEmpty()
                && stack.has(DataComponents.CUSTOM_DATA)
                && ItemCustomData.read(stack).getBoolean(TAG);
    }

    public static boolean protectsDrop(ItemStack stack) {
        return marked(stack)
                || RegisteredItems.is(stack, ModRegistry.IMMORTAL_BUD);
    }

    public static boolean accepts(ItemStack stack) {
        // Only damageable stacks qualify, and a stack that is already marked cannot be marked
        // again.
        if (stack.isEmpty() || stack.getMaxDamage() <= 0 || marked(stack)) return false;
        List<? extends String> blocked = FlourishingItemsConfig.BUD_BLACKLIST.get();
        // On the client the list comes from TooltipConfigSync.pool, which is given the local
        // config list for the "bud.blacklist" entry.
        if (EffectiveSide.get().isClient())
            blocked = TooltipConfigSync.pool("bud.blacklist", blocked);
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Matching is by the full registry id string, so "minecraft:diamond_sword" must appear
        // exactly in that form.
        return id != null && !blocked.contains(id.toString());
    }

    /**
     * Returns EMPTY for any stack accepts rejects; otherwise a single, fully repaired copy with
     * the mark set, leaving the input stack unchanged.
     */
    public static ItemStack apply(ItemStack target) {
        if (!accepts(target)) return ItemStack.EMPTY;
        var result = target.copy();
        result.setCount(1);
        result.setDamageValue(0);
        ItemCustomData.update(result, tag -> tag.putBoolean(TAG, true));
        return result;
    }
}
