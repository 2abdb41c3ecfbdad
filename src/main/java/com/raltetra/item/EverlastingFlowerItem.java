/*
 * Defines a single-stack rare accessory in the flourishing theme whose growth setting lives in the
 * stack's custom data. Sneak-use toggles that setting on the server instead of equipping, and
 * unequipping asks EverlastingFlower to update the wearer.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.common.ItemCustomData;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.flourishing.EverlastingFlower;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class EverlastingFlowerItem extends Item implements ICurioItem {
    public EverlastingFlowerItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.FLOURISHING.name(super.getName(stack));
    }

    @Override
    public boolean canEquip(SlotContext slot, ItemStack stack) {
        // No slot identifier is checked, so any non-cosmetic slot that passes the unique rule
        // accepts it.
        return !slot.cosmetic() && AccessoryEquipRules.unique(slot, this);
    }

    @Override
    public boolean canEquipFromUse(SlotContext slot, ItemStack stack) {
        // Blocks equip-on-use while sneaking, so sneak-use reaches the growth toggle in use.
        return !slot.entity().isShiftKeyDown();
    }

    @Override
    public boolean canRightClickEquip(ItemStack stack) {
        return true;
    }

    @Override
    public void onUnequip(SlotContext slot, ItemStack newStack, ItemStack stack) {
        // Lets EverlastingFlower update the entity that just lost this stack.
        EverlastingFlower.update(slot.entity());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) {
            // A plain use returns pass, so this item does not claim it.
            return InteractionResultHolder.pass(stack);
        }
        if (!level.isClientSide) {
            // The current state is read through EverlastingFlower.growthEnabled and its inverse is
            // stored under TravailGrowth, so a stack reported as enabled becomes disabled.
            final boolean enabled = !EverlastingFlower.growthEnabled(stack);
            ItemCustomData.update(stack, tag -> tag.putBoolean("TravailGrowth", enabled));
            // The key ends in enabled or disabled to match the value just written.
            player.displayClientMessage(Component.translatable("message.the_long_travail.growth." +
                    (enabled ? "enabled" : "disabled")), true);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ItemSummary.append(stack, tooltip);
    }
}
