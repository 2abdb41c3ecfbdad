package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.api.CarryingApi;
import com.raltetra.boundless.BoundlessRelicText;
import com.raltetra.helper.AccessoryEquipRules;
import com.raltetra.helper.DependentAccessories;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * One class for two items: the prince variant works while carried, the other is a bracelet
 * accessory.
 */
public final class BoundlessRelicItem extends Item implements ItemDescription, ICurioItem {
    public final boolean prince;

    public BoundlessRelicItem(boolean prince) {
        super(new Properties().m_41487_(1).m_41497_(Rarity.RARE));
        this.prince = prince;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return AspectTheme.BOUNDLESS.name(super.m_7626_(stack));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Only the prince variant runs the carrying logic, and only on the server.
        if (prince && entity instanceof ServerPlayer player) {
            CarryingApi.inventoryTick(player, this, slot);
        }
    }

    @Override
    public boolean canEquip(SlotContext slot, ItemStack stack) {
        // The prince variant can never be worn; the other needs a real "bracelet" slot, a player
        // wearer who has the diary, and a pass from the dependent-accessory unique rule.
        return !prince && !slot.cosmetic() && slot.identifier().equals("bracelet") &&
                slot.entity() instanceof Player player &&
                (AccessoryEquipRules.hasDiary(player) && DependentAccessories.unique(slot, this));
    }

    @Override
    public boolean canEquipFromUse(SlotContext slot, ItemStack stack) {
        // Sneaking blocks equip-on-use so that a sneaking use reaches the gravity toggle instead.
        return !slot.entity().m_6144_();
    }

    @Override
    public boolean canRightClickEquip(ItemStack stack) {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        final ItemStack stack = player.m_21120_(hand);
        // Sneak-use flips the stored flag on the server; a missing tag reads as false, so the
        // first toggle sets it to true.
        if (!prince && player.m_6144_()) {
            if (!level.f_46443_) {
                final boolean disabled = !stack.m_41784_().m_128471_("LorentzGravityDisabled");
                stack.m_41784_().m_128379_("LorentzGravityDisabled", disabled);
                // The message gets the new enabled state, the inverse of the stored disabled flag.
                player.m_5661_(BoundlessRelicText.toggleMessage(!disabled), true);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // Other uses go to the default item behaviour, which the Curios right-click equip builds
        // on.
        return super.m_7203_(level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        ItemDescription.summary(tooltip);
    }

    @Override
    public void appendDetails(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.addAll(BoundlessRelicText.details(prince));
    }
}
