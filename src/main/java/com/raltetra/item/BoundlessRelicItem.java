/*
 * Defines a single-stack relic in two variants chosen by the prince flag. The prince variant
 * forwards server inventory ticks to CarryingApi and cannot be worn as a Curios accessory. The
 * other variant can be equipped into a bracelet slot. When it is used while sneaking, it flips a
 * per-stack flag in custom data instead of equipping.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.api.CarryingApi;
import com.raltetra.boundless.BoundlessRelicText;
import com.raltetra.common.ItemCustomData;
import com.raltetra.equipment.AccessoryEquipRules;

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

public final class BoundlessRelicItem extends Item implements ICurioItem {
    /**
     * Fixed at construction; it gates inventory ticking, equipping and the sneak toggle.
     */
    public final boolean prince;

    public BoundlessRelicItem(boolean prince) {
        super(new Properties().stacksTo(1).rarity(Rarity.RARE));
        this.prince = prince;
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.BOUNDLESS.name(super.getName(stack));
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (prince && entity instanceof ServerPlayer player) {
            CarryingApi.inventoryTick(player, this, slot);
        }
    }

    @Override
    public boolean canEquip(SlotContext slot, ItemStack stack) {
        // The prince variant can never be worn; the other needs a real "bracelet" slot, a player
        // wearer who has the diary, and a pass from the unique rule.
        return !prince && !slot.cosmetic() && slot.identifier().equals("bracelet") &&
                slot.entity() instanceof Player player &&
                (AccessoryEquipRules.hasDiary(player) && AccessoryEquipRules.unique(slot, this));
    }

    @Override
    public boolean canEquipFromUse(SlotContext slot, ItemStack stack) {
        // Returns false while sneaking, which keeps sneak-use from equipping the relic and leaves
        // it to the toggle in use.
        return !slot.entity().isShiftKeyDown();
    }

    @Override
    public boolean canRightClickEquip(ItemStack stack) {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        // Sneak-use flips the stored flag on the server; a missing flag reads as false, so the
        // first toggle sets it to true.
        if (!prince && player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                // Negates the stored value, so a stack holding true is written back as false.
                final boolean disabled = !ItemCustomData.read(stack).getBoolean("LorentzGravityDisabled");
                ItemCustomData.update(stack, tag -> tag.putBoolean("LorentzGravityDisabled", disabled));
                // The message gets the new enabled state, the inverse of the flag just written;
                // for a stored true, the message receives true.
                player.displayClientMessage(BoundlessRelicText.toggleMessage(!disabled), true);
            }
            // Returned on the client too, where nothing is written, so both sides treat the
            // sneak-use as handled.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // The prince variant and non-sneaking uses fall through to the default item behaviour.
        return super.use(level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        ItemSummary.append(stack, tooltip);
    }
}
