package com.raltetra.item;

import com.raltetra.text.ActionMessages;

import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A worn relic whose use switches a flag of its stack: the Wings of Icarus' flight, the Sword and
 * Lantern's light. The action bar says the new state (the message key plus "on" or "off").
 */
public final class ToggleItem extends SummaryItem {
    private final Predicate<ItemStack> toggle;
    private final String message;

    /** toggle flips the flag and gives its new state. */
    public ToggleItem(Predicate<ItemStack> toggle, String message) {
        super(new Item.Properties().stacksTo(1));
        this.toggle = toggle;
        this.message = message;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The server owns the flag; the client sees it through the stack's data.
        if (!level.isClientSide) {
            boolean on = toggle.test(stack);
            player.displayClientMessage(ActionMessages.text(message + (on ? "on" : "off")), true);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
