package com.raltetra.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Draws footer action text with the authored key on a fixed column edge. */
public record DiaryHintTooltip(DiaryHintTooltip.Parts parts, int prefixWidth, int keyWidth) implements TooltipComponent {
    /** Text before, around, and after the authored key marker. */
    public record Parts(Component original, String prefix, Component key, String suffix) {}

    /** Requires the translation argument, making the marker independent of translation order. */
    public static Parts split(Component line) {
        // Only single-argument translations whose argument is a component get split; anything else
        // renders whole.
        if (line.m_214077_() instanceof TranslatableContents contents
                && contents.m_237523_().length == 1
                && contents.m_237523_()[0] instanceof Component key) {
            // A private-use character marks where the key argument lands.
            String marker = "\uFFF0";
            String formatted = Component.m_237110_(contents.m_237508_(), marker).getString();
            int index = formatted.indexOf(marker);
            // A translation that drops its argument yields no marker and falls back to the unsplit
            // row.
            if (index >= 0) return new Parts(line,
                    formatted.substring(0, index),
                    key,
                    formatted.substring(index + marker.length()));
        }
        return new Parts(line, "", null, "");
    }

    /** Aligns the prefix and key columns across all hint rows. */
    public static List<DiaryHintTooltip> layout(Font font, List<Component> lines) {
        List<Parts> split = lines.stream().map(DiaryHintTooltip::split).toList();
        // Only rows that carry a key decide the column widths; plain rows neither widen nor shift
        // them.
        int prefix = split.stream()
                .filter(part -> part.key() != null)
                .mapToInt(part -> font.m_92895_(part.prefix()))
                .max().orElse(0);
        int key = split.stream()
                .filter(part -> part.key() != null)
                .mapToInt(part -> font.m_92852_(part.key()))
                .max().orElse(0);
        return split.stream()
                .map(part -> new DiaryHintTooltip(part, prefix, key))
                .toList();
    }

    /** Returns the horizontal start of the trailing text. */
    public int suffixX() { return prefixWidth + keyWidth; }

    /** Returns the pixel width of this row. */
    public int width(Font font) {
        // Plain rows use their own width, while keyed rows extend from the shared suffix column.
        return parts.key() == null
                ? font.m_92852_(parts.original())
                : suffixX() + font.m_92895_(parts.suffix());
    }

    /** Draws one hint row. */
    public static final class Renderer implements ClientTooltipComponent {
        private final DiaryHintTooltip value;

        public Renderer(DiaryHintTooltip value) {
            this.value = value;
        }

        @Override
        public int m_142103_() {
            return 10;
        }

        @Override
        public int m_142069_(Font font) {
            return value.width(font);
        }

        @Override
        public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
            Parts parts = value.parts();
            if (parts.key() == null) {
                graphics.m_280614_(font, parts.original(), x, y, 0xB88750, true);
                return;
            }
            graphics.m_280056_(font, parts.prefix(), x, y, 0xB88750, true);
            // The key is centred within the widest key column; integer division rounds any odd
            // leftover pixel to the left.
            int keyX = x + value.prefixWidth()
                    + (value.keyWidth() - font.m_92852_(parts.key())) / 2;
            graphics.m_280614_(font, parts.key(), keyX, y, 0x55D6B0, true);
            graphics.m_280056_(font, parts.suffix(), x + value.suffixX(), y, 0xB88750, true);
        }
    }
}
