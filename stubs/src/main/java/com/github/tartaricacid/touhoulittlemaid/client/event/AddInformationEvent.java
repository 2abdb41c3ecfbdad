// Stand-in for Touhou Little Maid's AddInformationEvent: its client tooltip handler, only the bauble lines.
package com.github.tartaricacid.touhoulittlemaid.client.event;

import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class AddInformationEvent {
    /** An item bound as a maid bauble gets TLM's two lines: what a bauble is and how to put it on a maid. */
    public static void onRenderTooltips(ItemTooltipEvent event) {
        if (BaubleManager.getBauble(event.getItemStack()) == null) return;
        event.getToolTip().add(Component.translatable("tooltips.touhou_little_maid.bauble.desc").withStyle(ChatFormatting.GRAY));
        event.getToolTip().add(Component.translatable("tooltips.touhou_little_maid.bauble.usage").withStyle(ChatFormatting.GRAY));
    }

    private AddInformationEvent() {}
}
