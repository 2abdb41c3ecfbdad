/*
 * An underworld-themed Curios item whose ring flag decides equipping. Only ring instances can be
 * worn, only in a ring slot, and only by a player for whom the stack is not consumed and the diary
 * rule passes. Non-ring instances are named and tooltipped but are never accepted into a slot.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.underworld.UnderworldItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class UnderworldAccessoryItem extends Item implements ICurioItem {

    public final boolean ring;

    public UnderworldAccessoryItem(boolean ring) {
        super(new Properties().stacksTo(1).rarity(Rarity.RARE));
        this.ring = ring;
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.UNDERWORLD.name(super.getName(stack));
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Checks stop at the first failure: ring flag, slot id, a Player wearer,
        // UnderworldItems.consumed for this player and stack, then the diary rule. Non-player
        // entities can never equip it.
        return ring && AccessoryEquipRules.matchesSlot(slotContext, "ring")
                && slotContext.entity() instanceof Player player
                && !UnderworldItems.consumed(player, stack)
                && AccessoryEquipRules.canEquipWithDiary(slotContext, this);
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Use-to-equip is offered only to rings, matching canEquip.
        return ring;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        ItemSummary.append(stack, tip);
    }
}
