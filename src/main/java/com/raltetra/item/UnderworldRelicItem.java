/*
 * An underworld-themed Curios relic with two forms chosen by banner. The banner goes in a charm
 * slot under the uniqueness rule, and any other relic goes in a bracelet slot under the diary
 * rule. Equipping or unequipping either form calls UnderworldRelics.refresh on the wearer.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.underworld.UnderworldRelics;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** 冥界信物：旗帜装在护符槽（唯一），其余装在手镯槽；穿脱时刷新信物效果。*/
public final class UnderworldRelicItem extends Item implements ICurioItem {

    public final boolean banner;

    public UnderworldRelicItem(boolean banner) {
        super(new Properties().stacksTo(1).rarity(Rarity.RARE));
        this.banner = banner;
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.UNDERWORLD.name(super.getName(stack));
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Bracelet relics are not checked for uniqueness here; only the slot match and the diary
        // rule apply.
        return banner ? AccessoryEquipRules.canEquipUnique(slotContext, this, "charm")
                : AccessoryEquipRules.matchesSlot(slotContext, "bracelet")
                        && AccessoryEquipRules.canEquipWithDiary(slotContext, this);
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack previousStack, ItemStack stack) {
        // Refresh is given the whole entity rather than a stack, and runs on both equip and
        // unequip, so it does not depend on which stack changed.
        UnderworldRelics.refresh(slotContext.entity());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        UnderworldRelics.refresh(slotContext.entity());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> out, TooltipFlag flag) {
        ItemSummary.append(stack, out);
    }
}
