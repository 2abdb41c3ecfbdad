package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.farreach.BabelCarrying;
import com.raltetra.farreach.FarRelicText;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Far-reach relic whose carried effect runs from the inventory tick.
 */
public final class BabelItem extends Item implements ItemDescription {
    public BabelItem() {
        // Stacks to 1, so the slot index passed on each tick names a single copy.
        super(new Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return AspectTheme.FAR_REACH.name(super.m_7626_(stack));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Only server players are passed on; client copies and non-player holders do nothing here.
        if (entity instanceof ServerPlayer player) {
            BabelCarrying.inventoryTick(player, slot);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        ItemDescription.summary(tooltip);
    }

    @Override
    public void appendDetails(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // False selects this item's variant of the shared far-relic text; DonQuixoteItem passes
        // true.
        FarRelicText.details(tooltip, false);
    }
}
