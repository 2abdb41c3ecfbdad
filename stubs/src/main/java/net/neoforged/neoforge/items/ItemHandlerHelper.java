// Stand-in for NeoForge's ItemHandlerHelper: only what this mod calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    /** Fills stacks of the same item first, then empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return stack;
        ItemStack remaining = stack;
        for (int slot = 0; slot < handler.getSlots() && !remaining.isEmpty(); slot++) {
            ItemStack held = handler.getStackInSlot(slot);
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, remaining)) remaining = handler.insertItem(slot, remaining, simulate);
        }
        for (int slot = 0; slot < handler.getSlots() && !remaining.isEmpty(); slot++) {
            if (handler.getStackInSlot(slot).isEmpty()) remaining = handler.insertItem(slot, remaining, simulate);
        }
        return remaining;
    }

    private ItemHandlerHelper() {}
}
