/*
 * Defines a single-stack rare accessory named in the far-reach theme. Curios may place it only in
 * a non-cosmetic body slot that passes the unique rule, and it may be equipped on use at any time.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.equipment.AccessoryEquipRules;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class DonQuixoteItem extends Item implements ICurioItem {
    public DonQuixoteItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.FAR_REACH.name(super.getName(stack));
    }

    @Override
    public boolean canEquip(SlotContext slot, ItemStack stack) {
        return !slot.cosmetic() && slot.identifier().equals("body") && AccessoryEquipRules.unique(slot, this);
    }

    @Override
    public boolean canEquipFromUse(SlotContext slot, ItemStack stack) {
        // Unconditional, so any use may try to equip it, while the slot checks in canEquip still
        // apply.
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> out, TooltipFlag flag) {
        ItemSummary.append(stack, out);
    }
}
