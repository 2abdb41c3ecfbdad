/*
 * Implements a rare, stackable essence bound to one TravailAspect, named in that aspect's theme.
 * Using it asks JourneyService to apply the essence on the server. A refused request shows a
 * status message and fails. An accepted one starts a cooldown, plays a sound and shows a completed
 * or reset message.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.TravailAspect;
import com.raltetra.journey.JourneyService;
import com.raltetra.network.ItemSoundCue;
import com.raltetra.network.TravailNetwork;
import com.raltetra.text.ActionMessages;
import com.raltetra.text.TooltipStyle;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class AspectEssenceItem extends Item {
    private final TravailAspect aspect;

    public AspectEssenceItem(TravailAspect aspect) {
        super(new Properties().stacksTo(64).rarity(Rarity.RARE));
        this.aspect = aspect;
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.forAspect(aspect).name(super.getName(stack));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        final Component name = Component.translatable("aspect.the_long_travail." + aspect.id());
        // Each key adds a heading line, with the aspect name as its argument, then a body line.
        // That gives four lines in malice, witness order ahead of the summary.
        for (String key : List.of("malice", "witness")) {
            tooltip.add(TooltipStyle.coloredLine(
                    Component.translatable("tooltip.the_long_travail.essence." + key + "_heading", name)
                            .withStyle(style -> style.withColor(TooltipStyle.BODY_COLOR))));
            tooltip.add(TooltipStyle.coloredLine(Component.translatable("tooltip.the_long_travail.essence." + key)
                    .withStyle(style -> style.withColor(TooltipStyle.BODY_COLOR))));
        }
        ItemSummary.append(stack, tooltip);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Checked on both sides before anything else, so a use during the cooldown fails without
        // reaching the journey logic.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(player.getItemInHand(hand));
        }
        if (player instanceof ServerPlayer serverPlayer) {
            final var result = JourneyService.essence(serverPlayer, aspect, hand);
            if (!result.changed()) {
                // The key comes from the status constant's name lowercased with Locale.ROOT, so it
                // doesn't vary with the default locale; a constant SOME_STATUS would give
                // message.the_long_travail.journey.some_status.
                player.displayClientMessage(ActionMessages.text(
                        "message.the_long_travail.journey."
                                + result.status().name().toLowerCase(Locale.ROOT)),
                        true);
                return InteractionResultHolder.fail(player.getItemInHand(hand));
            }
            // The 20-tick cooldown is set only after a change, so a refused use can be retried at
            // once.
            player.getCooldowns().addCooldown(this, 20);
            // An empty resetAspects list selects the aspect's stone cue and the completed message;
            // any reset aspects select the renewal cue and the reset message.
            TravailNetwork.sendItemSound(serverPlayer, result.resetAspects().isEmpty()
                    ? ItemSoundCue.stone(aspect)
                    : ItemSoundCue.RENEWAL);
            player.displayClientMessage(ActionMessages.text(
                    result.resetAspects().isEmpty()
                            ? "message.the_long_travail.essence.completed"
                            : "message.the_long_travail.essence.reset",
                    Component.translatable("aspect.the_long_travail." + aspect.id())),
                    true);
        }
        // The client skips the journey logic and reaches this line directly, so it reports success
        // without knowing the server's outcome.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
