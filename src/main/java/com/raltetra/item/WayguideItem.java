package com.raltetra.item;

import com.raltetra.data.WayguideSearch;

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

import org.jetbrains.annotations.Nullable;

/**
 * With no stack size set, the default Item properties apply.
 */
public final class WayguideItem extends Item {

    public WayguideItem() {
        super(new Item.Properties().m_41497_(Rarity.EPIC));
    }

    @Override
    public Component m_7626_(ItemStack itemStack) {
        // The copy keeps the base name component unmodified while a fixed colour and a custom font
        // are applied.
        return super.m_7626_(itemStack).m_6881_().m_130938_(style -> style.m_178520_(0xC5AA77).m_131138_("the_long_travail:name"));
    }

    @Override
    public void m_7373_(ItemStack itemStack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Adds tooltip lines with keys suffixed 0, 1 and 2. Changing the count requires matching
        // lang entries.
        for (int i = 0; i < 3; i++) {
            var c = Component.m_237115_("tooltip.the_long_travail.wayguide." + i);
            tooltip.add(c.m_130938_(s -> s.m_178520_(0xBC995E)));
        }

        tooltip.add(Component.m_237115_("tooltip.the_long_travail.catalog_marker"));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client, or when the server search succeeds, this succeeds; a failed server search
        // fails the use.
        if (!(player instanceof ServerPlayer sp) || WayguideSearch.use(sp, hand)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        return InteractionResultHolder.m_19100_(stack);
    }
}
