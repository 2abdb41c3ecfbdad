package com.raltetra.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * An item whose tooltip is its catalog summary block (ItemSummary.append): the relics without a
 * class of their own and the item classes that add no tooltip lines themselves.
 */
public class SummaryItem extends Item {
    public SummaryItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        ItemSummary.append(stack, tooltip);
    }
}
