/*
 * Defines a rare item base whose display name is styled through the abyss theme and whose tooltip
 * comes from the shared item summary. A nested hands-slot accessory variant plugs into the Curios
 * equip checks.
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

/**
 * Shared base for abyss items; the accessory flag picks the stack size.
 */
public class AbyssItem extends Item {
    public AbyssItem(boolean accessory) {
        // An accessory stack holds one item and any other holds 64; both kinds are rare.
        super(new Item.Properties().stacksTo(accessory ? 1 : 64).rarity(Rarity.RARE));
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.ABYSS.name(super.getName(stack));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        ItemSummary.append(stack, tooltip);
    }

    public static final class Lafite extends AbyssItem implements ICurioItem {
        public Lafite() {
            super(true);
        }

        @Override
        public boolean canEquip(SlotContext slot, ItemStack stack) {
            // Needs a non-cosmetic slot whose identifier is hands. Because && stops at the first
            // false, the unique rule is only consulted once both slot checks pass.
            return !slot.cosmetic() && slot.identifier().equals("hands") && AccessoryEquipRules.unique(slot, this);
        }

        @Override
        public boolean canEquipFromUse(SlotContext slot, ItemStack stack) {
            return true;
        }
    }
}
