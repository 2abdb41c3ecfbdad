// Stand-in for Minecraft's CraftingMenu: a crafting table's 3x3 grid, its result slot and the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

public class CraftingMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player player;

    /** Slot 0 is the result, 1-9 the grid, 10-36 the inventory and 37-45 the hotbar. */
    public CraftingMenu(int containerId, Inventory inventory) {
        super(null, containerId);
        this.player = inventory.player;
        addSlot(new ResultSlot(inventory.player, craftSlots, resultSlots, 0, 124, 35));
        for (int cell = 0; cell < 9; cell++) addSlot(new Slot(craftSlots, cell, 30 + cell % 3 * 18, 17 + cell / 3 * 18));
        for (int slot = 9; slot < 36; slot++) addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        for (int slot = 0; slot < 9; slot++) addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
    }

    /** A changed grid shows the matching recipe's result, on the server. */
    @Override
    public void slotsChanged(Container container) {
        if (player.level().isClientSide) return;
        var input = craftSlots.asCraftInput();
        ItemStack result = player.level().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, player.level())
                .map(recipe -> recipe.value().assemble(input, player.level().registryAccess())).orElse(ItemStack.EMPTY);
        resultSlots.setItem(0, result);
    }

    @Override
    public boolean stillValid(Player player) { return true; }

    /** Shift-clicking the result moves it into the inventory and takes it; other slots are not moved here. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index != 0) return ItemStack.EMPTY;
        Slot slot = slots.get(0);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack moved = stack.copy();
        if (!moveItemStackTo(stack, 10, 46, true)) return ItemStack.EMPTY;
        slot.set(ItemStack.EMPTY);
        slot.onTake(player, moved);
        return moved;
    }

    /** Closing the table gives the grid's items back. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, craftSlots);
    }
}
