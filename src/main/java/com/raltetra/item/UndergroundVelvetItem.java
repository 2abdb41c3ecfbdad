/*
 * Defines a stackable item whose name is styled through the deep-valley theme. Using it is blocked
 * while the player's cooldown for this item is active, and otherwise handed to UndergroundVelvet
 * on the server. Its tooltip combines a shared summary with deep-valley detail lines.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.valley.DeepValleyItemText;
import com.raltetra.valley.UndergroundVelvet;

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

public final class UndergroundVelvetItem extends Item implements ItemDescription {

    public UndergroundVelvetItem() {
        // Stacks hold at most 64 of this item.
        super(new Properties().stacksTo(64).rarity(Rarity.UNCOMMON));
    }

    @Override
    public Component getName(ItemStack stack) {
        // The base translated name is passed through the DEEP_VALLEY theme, so a change to that
        // theme also changes this item's displayed name.
        return AspectTheme.DEEP_VALLEY.name(super.getName(stack));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand interactionHand) {
        ItemStack itemStack = player.getItemInHand(interactionHand);

        // The cooldown check runs on both client and server, so an item on cooldown fails before
        // any server-side logic is reached.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(itemStack);
        }

        // Only a server player reaches UndergroundVelvet.use, and a false result fails the use. On
        // the client the instanceof test is false, so the client falls through to success.
        if (player instanceof ServerPlayer serverPlayer && !UndergroundVelvet.use(serverPlayer, itemStack)) {
            return InteractionResultHolder.fail(itemStack);
        }

        // Success reports swing only on the client, because the flag passed is level.isClientSide.
        return InteractionResultHolder.sidedSuccess(itemStack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> components, TooltipFlag tooltipFlag) {
        // This tooltip adds no item-specific lines of its own; everything shown comes from the
        // shared ItemSummary helper.
        ItemSummary.append(stack, components);
    }

    @Override
    public void appendDetails(ItemStack itemStack, Level level, List<Component> list, TooltipFlag tooltipFlag) {
        // Detail lines are looked up by the fixed key "underground_velvet" and appended in the
        // order DeepValleyItemText returns them.
        list.addAll(DeepValleyItemText.details("underground_velvet"));
    }
}
