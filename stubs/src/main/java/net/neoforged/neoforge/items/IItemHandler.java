// Stand-in for NeoForge's IItemHandler: slots that take and give stacks.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what did not fit; with simulate, nothing changes. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    int getSlotLimit(int slot);

    // Used by the maid part.
    /** Whether the slot accepts the stack; NeoForge's own handlers accept any by default. */
    default boolean isItemValid(int slot, ItemStack stack) { return true; }
}
