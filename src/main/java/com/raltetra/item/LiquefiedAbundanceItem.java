/*
 * Acts as a thin item shell whose hold, release and finish hooks hand off to LiquefiedAbundance,
 * which owns the use duration and the outcome. use begins the effect and holds the item. An early
 * release on the server completes it with the remaining tick count and a false flag. Holding the
 * full duration completes it with a true flag and zero remaining.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.abyss.abundance.LiquefiedAbundance;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** Consumable whose use is handled by LiquefiedAbundance. */
public final class LiquefiedAbundanceItem extends Item {

    public LiquefiedAbundanceItem() {
        super(new Properties().stacksTo(64).rarity(Rarity.RARE));
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.ABYSS.name(super.getName(stack));
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // The hold length is set by LiquefiedAbundance, so any change to its timing takes effect
        // here.
        return LiquefiedAbundance.useTicks();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player,
                                                  InteractionHand hand) {
        LiquefiedAbundance.begin(player, hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity,
                             int remaining) {
        // Release is skipped on the client and for non-players, so completion runs only on the
        // server.
        if (!(entity instanceof Player player) || level.isClientSide()) return;
        var hand = player.getUsedItemHand();
        ItemStack result = LiquefiedAbundance.complete(player, stack, false, remaining);
        // The result replaces the held item only if the hand still holds this exact stack
        // instance, so a swapped hand is left alone.
        if (player.getItemInHand(hand) == stack) player.setItemInHand(hand, result);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The returned stack becomes the item left in hand after a full hold.
        return entity instanceof Player player
                ? LiquefiedAbundance.complete(player, stack, true, 0)
                : stack;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        ItemSummary.append(stack, tooltip);
    }
}
