/*
 * Delivers a stack to a player by splitting it into parts no larger than the item's max stack
 * size, stacking each part into the main inventory and dropping what does not fit. The checked
 * variant also reports whether each dropped leftover ended up in the world or among the player's
 * captured drops.
 */
package com.raltetra.common;

import java.util.Collection;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.wrapper.PlayerMainInvWrapper;

/** Gives items to a player's main inventory in stack-sized parts and drops what does not fit. */
public final class ItemDelivery {

    public static void give(Player player, ItemStack input) {
        give(player, input, false);
    }

    /** Like give, but reports whether every dropped leftover is in the world or among captured drops. */
    public static boolean giveChecked(Player player, ItemStack input) {
        return give(player, input, true);
    }

    private static boolean give(Player player, ItemStack input, boolean report) {
        boolean stillDurable = true;
        int remaining = input.getCount();
        while (remaining > 0) {
            // Each part is a fresh copy, so input keeps its count; a count of 0 or less skips the
            // loop.
            ItemStack part = input.copy();
            part.setCount(Math.min(
                    remaining, Math.max(1, part.getMaxStackSize())));
            remaining -= part.getCount();
            ItemStack leftover = ItemHandlerHelper.insertItemStacked(
                    new PlayerMainInvWrapper(player.getInventory()), part, false);
            if (!leftover.isEmpty()) {
                ItemEntity dropped = player.drop(leftover, false);
                if (report) {
                    Collection<ItemEntity> captured = player.captureDrops();
                    // A drop counts when the level returns that same entity by its id, or when
                    // drop capture is active and holds it; a null drop fails the report.
                    stillDurable &= dropped != null && (dropped.level().getEntity(dropped.getId()) == dropped
                            || captured != null && captured.contains(dropped));
                }
            }
        }
        // Stays true when nothing was dropped or when report is false.
        return stillDurable;
    }

    private ItemDelivery() {}
}
