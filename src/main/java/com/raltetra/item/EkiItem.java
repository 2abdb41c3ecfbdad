/*
 * Defines a single-stack rare item named in the abyss theme. It hands each server-side inventory
 * tick, with the holder and slot index, to RainState, and its tooltip comes from the shared
 * summary.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.abyss.rain.RainState;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class EkiItem extends Item {
    public EkiItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.ABYSS.name(super.getName(stack));
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Only server players are forwarded, so the item has no effect in a client inventory or
        // when held by a non-player entity.
        if (entity instanceof ServerPlayer player) {
            RainState.inventoryTick(player, slot);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        ItemSummary.append(stack, tooltip);
    }
}
