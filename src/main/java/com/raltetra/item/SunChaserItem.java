/*
 * A rare single-stack item named under the far reach theme, with no use action of its own; it acts
 * only while carried. Each inventory tick where the holder is a server player is passed to
 * CarryingApi together with the item and slot index.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.api.CarryingApi;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** 追日者：在服务端玩家物品栏中每刻交由 {@link com.raltetra.api.CarryingApi} 处理。*/
public final class SunChaserItem extends Item {

    public SunChaserItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.FAR_REACH.name(super.getName(stack));
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
        // Client-side ticks and non-player holders are skipped, so CarryingApi only ever receives
        // ServerPlayer instances.
        if (entity instanceof ServerPlayer player) {
            CarryingApi.inventoryTick(player, this, slotId);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> out, TooltipFlag flag) {
        ItemSummary.append(stack, out);
    }
}
