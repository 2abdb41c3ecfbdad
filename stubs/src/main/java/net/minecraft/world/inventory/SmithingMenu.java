// Stand-in for Minecraft's SmithingMenu: a smithing table's template, base and addition slots, its result slot and the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipeInput;

/** Built on its own rather than on the stand-in ItemCombinerMenu, whose two inputs are the anvil's. */
public class SmithingMenu extends AbstractContainerMenu {
    private final SimpleContainer inputSlots = new SimpleContainer(3) {
        @Override public void setChanged() { super.setChanged(); slotsChanged(this); }
    };
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player player;

    /** Slot 0 is the template, 1 the base, 2 the addition, 3 the result, 4-30 the inventory and 31-39 the hotbar. */
    public SmithingMenu(int containerId, Inventory inventory) {
        super(null, containerId);
        this.player = inventory.player;
        addSlot(new Slot(inputSlots, 0, 8, 48));
        addSlot(new Slot(inputSlots, 1, 26, 48));
        addSlot(new Slot(inputSlots, 2, 44, 48));
        addSlot(new Slot(resultSlots, 0, 98, 48) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player taker) { return matches(); }
            @Override public void onTake(Player taker, ItemStack stack) { SmithingMenu.this.onTake(); }
        });
        for (int slot = 9; slot < 36; slot++) addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        for (int slot = 0; slot < 9; slot++) addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
    }

    private SmithingRecipeInput input() {
        return new SmithingRecipeInput(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2));
    }

    private boolean matches() {
        return player.level().getRecipeManager().getRecipeFor(RecipeType.SMITHING, input(), player.level()).isPresent();
    }

    /** Changed inputs show the first matching smithing recipe's result, on the server. */
    @Override
    public void slotsChanged(Container container) {
        if (container != inputSlots || player.level().isClientSide) return;
        var input = input();
        resultSlots.setItem(0, player.level().getRecipeManager().getRecipeFor(RecipeType.SMITHING, input, player.level())
                .map(recipe -> recipe.value().assemble(input, player.level().registryAccess())).orElse(ItemStack.EMPTY));
    }

    /** Taking the result uses one of each input. */
    private void onTake() {
        for (int slot = 0; slot < 3; slot++) {
            ItemStack stack = inputSlots.getItem(slot);
            if (!stack.isEmpty()) {
                stack.shrink(1);
                inputSlots.setItem(slot, stack.isEmpty() ? ItemStack.EMPTY : stack);
            }
        }
    }

    @Override
    public boolean stillValid(Player taker) { return taker == player && taker.isAlive(); }

    /** Shift-clicks move nothing in the stand-in. */
    @Override
    public ItemStack quickMoveStack(Player taker, int index) { return ItemStack.EMPTY; }

    /** Closing the table gives the inputs back. */
    @Override
    public void removed(Player taker) {
        super.removed(taker);
        clearContainer(taker, inputSlots);
    }
}
