/*
 * On the client, this inserts the integration's translatable lines into a maid accessory's tooltip
 * right after the maid mod's usage line. It adds a basic or relic line, then a diary or tokaido
 * line, then two banner lines for SOUL_BANNER.
 */
package com.raltetra.compat.maid.client;

import com.raltetra.compat.maid.MaidAccessories;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/** Client tooltip lines for Maid bauble-slot Curios configured by this integration. */
public final class MaidAccessoryTooltips {
    private static final String PREFIX = "tooltip.the_long_travail.maid_compat.";

    public static void append(ItemStack stack, List<Component> lines) {
        // Nothing is added without the maid mod, or for items outside MaidAccessories.items().
        if (!ModList.get().isLoaded("touhou_little_maid") || !MaidAccessories.items().contains(stack.getItem())) return;
        int insertion = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (!(lines.get(i).getContents() instanceof TranslatableContents text)) continue;
            // Any line already under PREFIX means the lines are present, so a repeated call adds
            // no duplicates.
            if (text.getKey().startsWith(PREFIX)) return;
            // With several usage lines, the last one sets the insertion point.
            if (text.getKey().equals("tooltips.touhou_little_maid.bauble.usage")) insertion = i + 1;
        }
        // With no usage line, nothing is inserted.
        if (insertion < 0) return;

        lines.add(insertion++, Component.translatable(PREFIX + (RegisteredItems.is(stack, ModRegistry.SOUL_BANNER)
                || RegisteredItems.is(stack, ModRegistry.DEMON_KING) ? "relic.basic" : "basic")).withStyle(ChatFormatting.DARK_GRAY));
        // Tokaido gets its own line instead of the diary line; Spring Corner and
        // Sword & Lantern get no diary line.
        if (RegisteredItems.is(stack, ModRegistry.TOKAIDO)) {
            // insertion is not advanced here; a later line is inserted only if the stack is also
            // SOUL_BANNER.
            lines.add(insertion, Component.translatable(PREFIX + "tokaido").withStyle(ChatFormatting.DARK_GRAY));
        } else if (!RegisteredItems.is(stack, ModRegistry.SPRING_CORNER)
                && !RegisteredItems.is(stack, ModRegistry.SWORD_AND_LANTERN)) {
            lines.add(insertion++, Component.translatable(PREFIX + "diary").withStyle(ChatFormatting.DARK_GRAY));
        }
        // For SOUL_BANNER with usage at index 2: relic.basic goes at 3, diary at 4, banner.souls
        // at 5 and banner.diary at 6.
        if (RegisteredItems.is(stack, ModRegistry.SOUL_BANNER)) {
            lines.add(insertion++, Component.translatable(PREFIX + "banner.souls").withStyle(ChatFormatting.DARK_GRAY));
            lines.add(insertion, Component.translatable(PREFIX + "banner.diary").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Recognizes the same keys that append checks, recursing into siblings.
     */
    public static boolean isMaidTooltip(Component component) {
        return component.getContents() instanceof TranslatableContents text && (
                text.getKey().equals("tooltips.touhou_little_maid.bauble.desc")
                || text.getKey().equals("tooltips.touhou_little_maid.bauble.usage")
                || text.getKey().startsWith(PREFIX))
                || component.getSiblings().stream().anyMatch(MaidAccessoryTooltips::isMaidTooltip);
    }

    private MaidAccessoryTooltips() {}
}
