/*
 * A plain item whose display name is wrapped by the flourishing aspect theme. Using it on a living
 * entity is handed entirely to Mistletoe.apply, and its tooltip is filled by ItemSummary.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.flourishing.Mistletoe;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** 槲寄生：对生物使用；详细规则见 {@link com.raltetra.flourishing.Mistletoe}。*/
public final class MistletoeItem extends Item {

    public MistletoeItem() {
        // Uses default properties, so unlike the accessory items here it sets no stack limit or
        // rarity of its own.
        super(new Properties());
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.FLOURISHING.name(super.getName(stack));
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player user, LivingEntity target,
            InteractionHand hand) {
        // The interaction result comes straight from Mistletoe.apply, so that call alone decides
        // whether the use on the target counts as handled.
        return Mistletoe.apply(stack, user, target);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        ItemSummary.append(stack, tip);
    }
}
