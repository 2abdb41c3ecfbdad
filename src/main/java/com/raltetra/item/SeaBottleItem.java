/*
 * A rare, single-stack accessory named under the abyss theme. Implementing UniversalAccessoryItem
 * gives it the universal slot tooltip. Equipping is decided by AccessoryEquipRules.canEquipUnique
 * and can be triggered by using the item, and the tooltip comes from ItemSummary.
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

public final class SeaBottleItem extends Item implements UniversalAccessoryItem {

    public SeaBottleItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.ABYSS.name(super.getName(stack));
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // No slot id is passed here, unlike the slot-bound accessories, so any slot restriction is
        // left to canEquipUnique.
        return AccessoryEquipRules.canEquipUnique(slotContext, this);
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        ItemSummary.append(stack, tip);
    }
}
