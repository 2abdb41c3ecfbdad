package com.raltetra.item;

import com.raltetra.farreach.icarus.IcarusFlight;
import com.raltetra.text.ActionMessages;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The Wings of Icarus, worn on the back: using them switches their flight on or off. */
public final class IcarusItem extends Item {
    public IcarusItem() {
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The server owns the flag; the client sees it through the stack's data.
        if (!level.isClientSide) {
            boolean on = IcarusFlight.toggle(stack);
            player.displayClientMessage(ActionMessages.text(
                    "message.the_long_travail.icarus.flight_" + (on ? "on" : "off")), true);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
