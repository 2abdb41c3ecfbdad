/*
 * Opens the colouring menu when the item is used, on the server only, with the held stack's hover
 * name as the menu title. The stack itself is never changed, so using it costs nothing.
 */
package com.raltetra.item;

import com.raltetra.menu.ColoringMenu;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Coloring: using it opens the colouring menu, which restyles an item's name. */
public final class ColoringItem extends SummaryItem {
    public ColoringItem() {
        // A single stack per slot.
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // The factory builds the menu from the window id and inventory alone; the third lambda
            // argument, the opening player, is not passed on.
            player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new ColoringMenu(id, inventory), stack.getHoverName()));
        }
        // SUCCESS on the client and CONSUME on the server, so both sides agree that the use was
        // handled.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
