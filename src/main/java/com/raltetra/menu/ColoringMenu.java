/*
 * Server-side menu that previews a name coloring on a copy of the input item and lets the player
 * take the colored copy, consuming the same number of input items. A menu button id becomes the
 * selected coloring, synced to the client through a data slot, and every change to the input or
 * selection rebuilds the preview. The result slot refuses normal placement and pickup. Taking from
 * it goes only through the custom click and quick-move handling, which keep input and output
 * counts matched.
 */
package com.raltetra.menu;

import com.raltetra.item.NameColoring;
import com.raltetra.registry.ModRegistry;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ColoringMenu extends AbstractContainerMenu {
    private final Player owner;
    private final DataSlot selected = DataSlot.standalone();
    private final SimpleContainer result = new SimpleContainer(1);
    private final SimpleContainer input = new SimpleContainer(1) {
        // Any change to the input, including the removals made when the result is taken, refreshes
        // the preview.
        @Override public void setChanged() { super.setChanged(); updateResult(); }
    };

    public ColoringMenu(int id, Inventory inventory) {
        super((MenuType<?>) ModRegistry.COLORING_MENU.get(), id);
        // -1 means no coloring, so no preview is shown until a valid choice arrives.
        owner = inventory.player; selected.set(-1);
        addDataSlot(selected);
        addSlot(new Slot(input, 0, 81, 47));
        addSlot(new Slot(result, 0, 187, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player player) { return false; }
        });
        // Slot indexes: 0 input, 1 result, 2 to 28 main inventory, 29 to 37 hotbar.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 62 + col * 18, 163 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 62 + col * 18, 221));
    }

    public int selection() { return selected.get(); }

    private void updateResult() {
        // Only the server builds previews; the client gets the result through menu sync.
        if (owner == null || owner.level().isClientSide) return;
        ItemStack preview = ItemStack.EMPTY;
        if (NameColoring.valid(selected.get()) && !input.isEmpty()) {
            preview = input.getItem(0).copy();
            NameColoring.apply(preview, selected.get());
        }
        result.setItem(0, preview);
    }

    @Override public boolean clickMenuButton(Player player, int choice) {
        // Returns true on both sides for a valid choice, but only the server changes the
        // selection.
        if (player != owner || player.containerMenu != this || !NameColoring.valid(choice)) return false;
        if (!player.level().isClientSide) {
            selected.set(choice);
            updateResult();
            broadcastChanges();
        }
        return true;
    }

    @Override public boolean stillValid(Player player) { return player == owner && player.isAlive(); }

    @Override public void clicked(int slot, int button, ClickType type, Player player) {
        if (slot != 1) { super.clicked(slot, button, type, player); return; }
        // Result clicks are ignored on the client and when there is no preview.
        if (player != owner || player.level().isClientSide || result.isEmpty()) return;
        if (type == ClickType.QUICK_MOVE) {
            quickMoveStack(player, 1);
        } else if (type == ClickType.PICKUP && (button == 0 || button == 1)) {
            ItemStack output = result.getItem(0);
            ItemStack cursor = getCarried();
            if (!cursor.isEmpty() && !ItemStack.isSameItemSameComponents(cursor, output)) return;
            int room = output.getMaxStackSize() - (cursor.isEmpty() ? 0 : cursor.getCount());
            // Left click takes as much as fits and right click takes one. With a preview of 10 and
            // a matching cursor of 60 in a 64 stack, room is 4 and 4 are taken.
            int amount = Math.min(room, button == 1 ? 1 : output.getCount());
            if (amount <= 0) return;
            if (cursor.isEmpty()) setCarried(output.copyWithCount(amount)); else cursor.grow(amount);
            // Removing from the input triggers the preview rebuild, so the result shrinks to
            // match.
            input.removeItem(0, amount);
        }
        broadcastChanges();
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        if (player != owner || player.level().isClientSide || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        if (index == 1) {
            ItemStack moved = result.getItem(0).copy();
            int before = moved.getCount();
            // Moves into player slots, filling from the hotbar end; only what actually moved is
            // taken from the input.
            if (!moveItemStackTo(moved, 2, slots.size(), true)) return ItemStack.EMPTY;
            input.removeItem(0, before - moved.getCount());
            broadcastChanges();
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(); ItemStack original = stack.copy();
        // The input goes to the player inventory, and anything from the inventory can go only into
        // the input slot.
        if (index == 0 ? !moveItemStackTo(stack, 2, slots.size(), true) : !moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }

    @Override public void removed(Player player) {
        super.removed(player);
        // The preview is discarded rather than handed out, and the input item goes back to the
        // player.
        if (!player.level().isClientSide) { result.clearContent(); clearContainer(player, input); }
    }
}
