/*
 * Defines a single-stack rare item named in the far-reach theme. Its only behaviour is forwarding
 * each inventory tick on the server to BabelCarrying, with the tooltip left to the shared summary.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.farreach.babel.BabelCarrying;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class BabelItem extends Item {
    public BabelItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.FAR_REACH.name(super.getName(stack));
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only for a server player, so client ticks and non-player holders do nothing; the
        // slot index is passed on as given.
        if (entity instanceof ServerPlayer player) {
            BabelCarrying.inventoryTick(player, slot);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> out, TooltipFlag flag) {
        ItemSummary.append(stack, out);
    }
}
