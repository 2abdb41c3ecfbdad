/*
 * Server-side use asks JourneyService to reset the journey for the hand used. When nothing
 * changed, the action bar names the returned status and the use fails. When the reset went
 * through, the player gets the renewal sound cue and a success message.
 */
package com.raltetra.item;

import com.raltetra.journey.JourneyService;
import com.raltetra.network.ItemSoundCue;
import com.raltetra.network.TravailNetwork;
import com.raltetra.text.ActionMessages;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Renewal: using it starts the worn diary's journey afresh and is used up. */
public final class RenewalItem extends SummaryItem {
    public RenewalItem() {
        // Default properties, so unlike the other relics this item stacks.
        super(new Item.Properties());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // On the client this block is skipped and the use reports success straight away.
        if (player instanceof ServerPlayer serverPlayer) {
            var result = JourneyService.resetJourney(serverPlayer, hand);
            if (!result.changed()) {
                player.displayClientMessage(ActionMessages.text(
                        "message.the_long_travail.journey." + result.status().name().toLowerCase(Locale.ROOT)), true);
                // A failed reset returns the hand's current stack with FAIL, so no sound or
                // success message follows.
                return InteractionResultHolder.fail(player.getItemInHand(hand));
            }
            TravailNetwork.sendItemSound(serverPlayer, ItemSoundCue.RENEWAL);
            player.displayClientMessage(ActionMessages.text("message.the_long_travail.renewal.success"), true);
        }
        // The stack is read from the hand again rather than kept from before, because the reset
        // may have changed what the hand holds.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
