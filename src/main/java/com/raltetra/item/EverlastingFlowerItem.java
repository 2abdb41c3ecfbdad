package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.flourishing.EverlastingFlower;
import com.raltetra.helper.AccessoryEquipRules;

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

/**
 * Flourishing accessory; any non-cosmetic slot is accepted if the unique rule allows it.
 */
public final class EverlastingFlowerItem extends Item implements ICurioItem {
    public EverlastingFlowerItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return AspectTheme.FLOURISHING.name(super.m_7626_(stack));
    }

    @Override
    public boolean canEquip(SlotContext slot, ItemStack stack) {
        return !slot.cosmetic() && AccessoryEquipRules.unique(slot, this);
    }

    @Override
    public boolean canEquipFromUse(SlotContext slot, ItemStack stack) {
        // Sneaking blocks equip-on-use so that a sneaking use toggles growth instead.
        return !slot.entity().m_6144_();
    }

    @Override
    public boolean canRightClickEquip(ItemStack stack) {
        return true;
    }

    @Override
    public void onUnequip(SlotContext slot, ItemStack newStack, ItemStack stack) {
        // Recomputes flower state for the wearer whenever a copy comes off.
        EverlastingFlower.update(slot.entity());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        final ItemStack stack = player.m_21120_(hand);
        // Without sneaking, pass lets other handlers, such as right-click equip, act.
        if (!player.m_6144_()) {
            return InteractionResultHolder.m_19098_(stack);
        }
        if (!level.f_46443_) {
            // Flips the current growth state and stores it under "TravailGrowth" on the server
            // only.
            final boolean enabled = !EverlastingFlower.growthEnabled(stack);
            stack.m_41784_().m_128379_("TravailGrowth", enabled);
            player.m_5661_(Component.m_237115_("message.the_long_travail.growth." +
                    (enabled ? "enabled" : "disabled")), true);
        }
        // Succeeds on both sides; the last argument is true only on the client.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        ItemDescription.summary(tooltip);
    }
}
