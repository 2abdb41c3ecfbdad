// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, clicks and stack moving as the game does them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** Sends changed slots to the client; in this process the client reads the same menu. */
    public void broadcastChanges() {}

    /** A container of the menu changed; a crafting menu recomputes its result. */
    public void slotsChanged(Container container) {}

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** PICKUP swaps or merges the carried stack with the slot; QUICK_MOVE moves the slot's stack. */
    public void clicked(int slotIndex, int button, ClickType type, Player player) {
        // Minecraft drops the carried stack on a click outside the window (index -999), but here
        // any out-of-range index does nothing.
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        if (type == ClickType.QUICK_MOVE) {
            // Minecraft repeats quickMoveStack while it keeps moving the same item, but here it
            // runs once.
            quickMoveStack(player, slotIndex);
            return;
        }
        // This stub ignores SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL, while Minecraft
        // handles each of them.
        if (type != ClickType.PICKUP) return;
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (inSlot.isEmpty() || !slot.mayPickup(player)) return;
            int amount = button == 1 ? (inSlot.getCount() + 1) / 2 : inSlot.getCount();
            carried = inSlot.copyWithCount(amount);
            inSlot.shrink(amount);
            slot.set(inSlot.isEmpty() ? ItemStack.EMPTY : inSlot);
            slot.onTake(player, carried);
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty()) {
                int amount = Math.min(button == 1 ? 1 : carried.getCount(), slot.getMaxStackSize(carried));
                slot.set(carried.copyWithCount(amount));
                carried.shrink(amount);
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int amount = Math.min(button == 1 ? 1 : carried.getCount(), slot.getMaxStackSize(carried) - inSlot.getCount());
                inSlot.grow(Math.max(0, amount));
                carried.shrink(Math.max(0, amount));
                slot.setChanged();
            } else if (slot.mayPickup(player)) {
                slot.set(carried);
                carried = inSlot;
            }
            if (carried.isEmpty()) carried = ItemStack.EMPTY;
        }
    }

    /** Merges into matching stacks first, then fills empty slots; true when anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int room = slot.getMaxStackSize(target) - target.getCount();
                    int amount = Math.min(room, stack.getCount());
                    if (amount > 0) {
                        target.grow(amount);
                        stack.shrink(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        // Minecraft fills one empty slot and stops, but this loop keeps filling empty slots while
        // the stack lasts.
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int amount = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                slot.set(stack.copyWithCount(amount));
                stack.shrink(amount);
                moved = true;
            }
        }
        return moved;
    }

    /** The menu closes: the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            // Minecraft drops the stack for a dead or disconnected player, but here it is always
            // added to the inventory, and carried is cleared whatever add returns.
            player.getInventory().add(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Gives every stack of the container back to the player. */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                container.setItem(i, ItemStack.EMPTY);
                player.getInventory().add(stack);
            }
        }
    }
}
