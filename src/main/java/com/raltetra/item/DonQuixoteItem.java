package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.farreach.FarRelicText;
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
 * Far-reach relic worn as a body accessory.
 */
public final class DonQuixoteItem extends Item implements ICurioItem, ItemDescription {
    public DonQuixoteItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return AspectTheme.FAR_REACH.name(super.m_7626_(stack));
    }

    @Override
    public boolean canEquip(SlotContext slot, ItemStack stack) {
        // Needs a non-cosmetic "body" slot, and only while the unique rule allows it.
        return !slot.cosmetic() && slot.identifier().equals("body") && AccessoryEquipRules.unique(slot, this);
    }

    @Override
    public boolean canEquipFromUse(SlotContext slot, ItemStack stack) {
        return true;
    }

    @Override
    public boolean canRightClickEquip(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        ItemDescription.summary(tooltip);
    }

    @Override
    public void appendDetails(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // True selects this item's variant of the shared far-relic text; BabelItem passes false.
        FarRelicText.details(tooltip, true);
    }
}
