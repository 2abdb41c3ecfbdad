// Stand-in for Minecraft's ResultSlot: taking the result uses one of each ingredient and leaves what the recipe leaves.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

public class ResultSlot extends Slot {
    private final TransientCraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, TransientCraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return false; }

    /** As in Minecraft: the remaining items are read for the same input the recipe matched, then each cell gives one item. */
    @Override
    public void onTake(Player player, ItemStack stack) {
        // Minecraft also runs the crafted-item callback, crafting stats and recipe unlocks when
        // the result is taken, but this stub skips all of them.
        CraftingInput.Positioned positioned = craftSlots.asPositionedCraftInput();
        CraftingInput input = positioned.input();
        NonNullList<ItemStack> remaining = player.level().getRecipeManager().getRemainingItemsFor(RecipeType.CRAFTING, input, player.level());
        for (int row = 0; row < input.height(); row++) {
            for (int column = 0; column < input.width(); column++) {
                int cell = column + positioned.left() + (row + positioned.top()) * craftSlots.getWidth();
                ItemStack inCell = craftSlots.getItem(cell);
                ItemStack left = remaining.get(column + row * input.width());
                if (!inCell.isEmpty()) {
                    craftSlots.removeItem(cell, 1);
                    inCell = craftSlots.getItem(cell);
                }
                if (left.isEmpty()) continue;
                if (inCell.isEmpty()) craftSlots.setItem(cell, left);
                else if (ItemStack.isSameItemSameComponents(inCell, left)) {
                    left.grow(inCell.getCount());
                    craftSlots.setItem(cell, left);
                } else if (!this.player.getInventory().add(left)) this.player.drop(left, false);
            }
        }
    }
}
