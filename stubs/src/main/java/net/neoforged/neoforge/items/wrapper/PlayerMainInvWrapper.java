// Stand-in for NeoForge's PlayerMainInvWrapper: a player's 36 main inventory slots as an item handler.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class PlayerMainInvWrapper implements IItemHandler {
    private final Inventory inventory;

    public PlayerMainInvWrapper(Inventory inventory) { this.inventory = inventory; }

    @Override public int getSlots() { return inventory.items.size(); }
    @Override public ItemStack getStackInSlot(int slot) { return inventory.items.get(slot); }
    @Override public int getSlotLimit(int slot) { return 99; }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack held = inventory.items.get(slot);
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        if (!held.isEmpty() && !ItemStack.isSameItemSameComponents(held, stack)) return stack;
        int room = limit - (held.isEmpty() ? 0 : held.getCount());
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.getCount());
        // Only the slot's list entry changes, while NeoForge's wrapper also marks the inventory
        // changed and has a server player's open menu broadcast the change.
        if (!simulate) {
            if (held.isEmpty()) inventory.items.set(slot, stack.copyWithCount(moved));
            else held.grow(moved);
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }
}
