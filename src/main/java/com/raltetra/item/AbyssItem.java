package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.abyss.AbyssItemText;
import com.raltetra.helper.AccessoryEquipRules;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Shared base for abyss items; the accessory flag picks stack size and which detail text the
 * tooltip shows.
 */
public class AbyssItem extends Item implements ItemDescription {
    private final boolean accessory;

    public AbyssItem(boolean accessory) {
        // Accessories stack to 1 so each equipped copy is a single item; plain abyss items stack
        // to 64.
        super(new Item.Properties().m_41487_(accessory ? 1 : 64).m_41497_(Rarity.RARE));
        this.accessory = accessory;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return AspectTheme.ABYSS.name(super.m_7626_(stack));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Only the summary is added here; the full text comes through appendDetails.
        ItemDescription.summary(tooltip);
    }

    @Override
    public void appendDetails(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.addAll(AbyssItemText.details(accessory));
    }

    public static final class Lafite extends AbyssItem implements ICurioItem {
        public Lafite() {
            super(true);
        }

        @Override
        public boolean canEquip(SlotContext slot, ItemStack stack) {
            // Equips only in a real, non-cosmetic "hands" slot, and only while the unique rule
            // allows this item there.
            return !slot.cosmetic() && slot.identifier().equals("hands") && AccessoryEquipRules.unique(slot, this);
        }

        @Override
        public boolean canEquipFromUse(SlotContext slot, ItemStack stack) {
            return true;
        }

        @Override
        public boolean canRightClickEquip(ItemStack stack) {
            return true;
        }
    }
}
