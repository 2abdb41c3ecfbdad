/*
 * A rare, single-stack Curios accessory named under the abyss theme. It is restricted to the feet
 * slot through AccessoryEquipRules.canEquipUnique, can be equipped by using it, and takes its
 * tooltip from ItemSummary.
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

public final class TokaidoItem extends Item implements ICurioItem {

    public TokaidoItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public boolean canEquipFromUse(SlotContext context, ItemStack stack) {
        // Returning true lets Curios equip the item directly when it is used.
        return true;
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.ABYSS.name(super.getName(stack));
    }

    @Override
    public boolean canEquip(SlotContext context, ItemStack stack) {
        // The uniqueness check and the feet slot id are both handled in canEquipUnique; the item
        // adds no conditions of its own.
        return AccessoryEquipRules.canEquipUnique(context, this, "feet");
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        ItemSummary.append(stack, tip);
    }
}
