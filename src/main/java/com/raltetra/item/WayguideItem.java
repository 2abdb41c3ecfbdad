/*
 * Defines an epic-rarity item with a gold-toned name and a tooltip of three fixed translated lines
 * followed by the shared summary. Its use action passes the server player and hand to
 * WayguideSearch, and success or failure follows that call's result.
 */
package com.raltetra.item;

import com.raltetra.exploration.WayguideSearch;

import java.util.List;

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

public final class WayguideItem extends Item {

    public WayguideItem() {
        // No stack size is set, so the Item.Properties default applies.
        super(new Item.Properties().rarity(Rarity.EPIC));
    }

    @Override
    public Component getName(ItemStack itemStack) {
        // The copy keeps the base name component unmodified while a fixed colour and the
        // "the_long_travail:name" insertion marker are applied.
        return super.getName(itemStack).copy().withStyle(style -> style.withColor(0xC5AA77).withInsertion("the_long_travail:name"));
    }

    @Override
    public void appendHoverText(ItemStack itemStack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Builds the keys tooltip.the_long_travail.wayguide.0 through .2; adding a line means
        // raising the bound and adding a matching translation.
        for (int i = 0; i < 3; i++) {
            var c = Component.translatable("tooltip.the_long_travail.wayguide." + i);
            tooltip.add(c.withStyle(s -> s.withColor(0xBC995E)));
        }

        // The summary lines are appended after the three fixed lines.
        ItemSummary.append(itemStack, tooltip);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client the instanceof test fails, so the condition is true and the use succeeds
        // without searching. On the server, success requires WayguideSearch.use to return true.
        if (!(player instanceof ServerPlayer sp) || WayguideSearch.use(sp, hand)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        // Reached only on the server, when the search returns false.
        return InteractionResultHolder.fail(stack);
    }
}
