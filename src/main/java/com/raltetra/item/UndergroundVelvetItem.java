package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.valley.DeepValleyItemText;
import com.raltetra.valley.UndergroundVelvet;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Stackable to 64. Using it is gated by cooldown and by the server-side use logic.
 */
public final class UndergroundVelvetItem extends Item implements ItemDescription {

    public UndergroundVelvetItem() {
        super(new Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return AspectTheme.DEEP_VALLEY.name(super.m_7626_(stack));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand interactionHand) {
        ItemStack itemStack = player.m_21120_(interactionHand);

        // While on cooldown the use fails on both sides, so nothing is consumed or triggered.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(itemStack);
        }

        // Only the server runs the use logic. If it returns false, the use fails and the client's
        // optimistic result is overridden.
        if (player instanceof ServerPlayer serverPlayer && !UndergroundVelvet.use(serverPlayer, itemStack)) {
            return InteractionResultHolder.m_19100_(itemStack);
        }

        // Success reports swing only on the client, because the flag passed is level.f_46443_.
        return InteractionResultHolder.m_19092_(itemStack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> components, TooltipFlag tooltipFlag) {
        ItemDescription.summary(components);
    }

    @Override
    public void appendDetails(ItemStack itemStack, Level level, List<Component> list, TooltipFlag tooltipFlag) {
        list.addAll(DeepValleyItemText.details("underground_velvet"));
    }
}
