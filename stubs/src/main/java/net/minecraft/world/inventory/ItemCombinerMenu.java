// Stand-in for Minecraft's ItemCombinerMenu: two input slots, a result slot and the player's inventory; a change of the inputs rebuilds the result.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final Player player;
    protected final Container inputSlots = new SimpleContainer(2) {
        @Override public void setChanged() { super.setChanged(); createResult(); }
    };
    protected final SimpleContainer resultSlots = new SimpleContainer(1);

    protected ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory) {
        super(type, containerId);
        player = inventory.player;
        // Slots: 0 and 1 are the inputs, 2 the result, 3 to 29 the main inventory and 30 to 38 the hotbar.
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player taker) { return ItemCombinerMenu.this.mayPickup(taker, hasItem()); }
            @Override public void onTake(Player taker, ItemStack stack) { ItemCombinerMenu.this.onTake(taker, stack); }
        });
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
    }

    protected abstract boolean mayPickup(Player player, boolean hasStack);

    protected abstract void onTake(Player player, ItemStack stack);

    public abstract void createResult();

    @Override public boolean stillValid(Player taker) { return taker == player && taker.isAlive(); }

    /** Shift-clicks move nothing in the stand-in. */
    @Override public ItemStack quickMoveStack(Player taker, int index) { return ItemStack.EMPTY; }

    /** The inputs go back to the player when the menu closes. */
    @Override public void removed(Player taker) {
        super.removed(taker);
        clearContainer(taker, inputSlots);
    }
}
