/*
 * Adds this mod's compatibility lines to the tooltip of maid accessory items, only when
 * touhou_little_maid is loaded, right after that mod's bauble usage line. Which lines appear
 * depends on the item: a basic line, then a tokaido or diary line, then two banner lines for
 * SOUL_BANNER.
 */
package com.raltetra.client;

import com.raltetra.compat.maid.MaidAccessories;
import com.raltetra.registry.ModRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class MaidAccessoryTooltips {
    private static final String PREFIX = "tooltip.the_long_travail.maid_compat.";

    public static void append(ItemStack stack, List<Component> lines) {
        if (!ModList.get().isLoaded("touhou_little_maid")) return;
        if (!MaidAccessories.items().contains(stack.m_41720_())) return;

        int insertion = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).m_214077_() instanceof TranslatableContents text) {
                // A line already carrying PREFIX means the tooltip was already extended, so the
                // method stops to avoid duplicates; the last usage line found sets the insertion
                // point.
                if (text.m_237508_().startsWith(PREFIX)) return;
                if (text.m_237508_().equals("tooltips.touhou_little_maid.bauble.usage")) insertion = i + 1;
            }
        }
        // Without the usage line nothing is added.
        if (insertion < 0) return;

        // insertion++ keeps each added line after the previous one; the first is lafite.basic,
        // relic.basic for SOUL_BANNER or DEMON_KING, else basic.
        lines.add(insertion++, Component.m_237115_(PREFIX + (stack.m_150930_(ModRegistry.MIDNIGHT_LAFITE.get()) ? "lafite.basic" : stack.m_150930_(ModRegistry.SOUL_BANNER.get()) || stack.m_150930_(ModRegistry.DEMON_KING.get()) ? "relic.basic" : "basic")).m_130940_(ChatFormatting.DARK_GRAY));

        if (stack.m_150930_(ModRegistry.TOKAIDO.get())) {
            lines.add(insertion, Component.m_237115_(PREFIX + "tokaido").m_130940_(ChatFormatting.DARK_GRAY));
        } else if (!(stack.m_150930_(ModRegistry.SPRING_CORNER.get()) || stack.m_150930_(ModRegistry.SWORD_AND_LANTERN.get()))) {
            lines.add(insertion++, Component.m_237115_(PREFIX + (stack.m_150930_(ModRegistry.MIDNIGHT_LAFITE.get()) ? "lafite.diary" : "diary")).m_130940_(ChatFormatting.DARK_GRAY));
        }

        if (stack.m_150930_(ModRegistry.SOUL_BANNER.get())) {
            lines.add(insertion++, Component.m_237115_(PREFIX + "banner.souls").m_130940_(ChatFormatting.DARK_GRAY));
            lines.add(insertion, Component.m_237115_(PREFIX + "banner.diary").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    private MaidAccessoryTooltips() {
    }
}
