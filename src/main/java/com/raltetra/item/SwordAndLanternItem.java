package com.raltetra.item;

import com.raltetra.text.ActionMessages;
import com.raltetra.valley.lantern.LanternSources;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Sword and Lantern, worn on the belt: using it lights or puts out its lantern. */
public final class SwordAndLanternItem extends Item {
    public SwordAndLanternItem() {
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The server owns the flag; the client sees it through the stack's data.
        if (!level.isClientSide) {
            boolean lit = LanternSources.toggle(stack);
            player.displayClientMessage(ActionMessages.text(
                    "message.the_long_travail.sword_lantern.light_" + (lit ? "on" : "off")), true);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
