package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.abyss.RainState;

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
 * Abyss item whose effect runs from the inventory tick and has no accessory form.
 */
public final class EkiItem extends Item {
    public EkiItem() {
        // Stacks to 1, so each slot index on a tick names one copy.
        super(new Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return AspectTheme.ABYSS.name(super.m_7626_(stack));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Only server players update rain state; the client side does nothing here.
        if (entity instanceof ServerPlayer player) {
            RainState.inventoryTick(player, slot);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        ItemDescription.summary(tooltip);
    }
}
