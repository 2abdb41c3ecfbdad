/*
 * Lays out tooltip hint lines so that the key names in them form one aligned column. Each line is
 * split around its single component argument into prefix, key and suffix. layout then measures the
 * widest prefix and the widest key over all split lines and gives every row those shared widths.
 * The Renderer uses those widths to center each key in the column and to start each suffix just
 * after it.
 */
package com.raltetra.client.diary;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record DiaryHintTooltip(Parts parts, int prefixWidth, int keyWidth) implements TooltipComponent {
    public record Parts(Component original, String prefix, Component key, String suffix) {}

    /**
     * A depth-first search that returns the first matching translatable node, checking a node
     * before its siblings.
     */
    public static Component findPrompt(Component line) {
        if (line.getContents() instanceof TranslatableContents text) {
            String key = text.getKey();
            // Since && binds tighter than ||, the last test needs both the summary prefix and the
            // .open suffix.
            if (key.startsWith("tooltip.the_long_travail.open_diary")
                    || key.equals("tooltip.the_long_travail.open_catalog")
                    || key.equals("tooltip.the_long_travail.catalog_unbound")
                    || key.startsWith("tooltip.the_long_travail.summary.") && key.endsWith(".open")) return line;
        }
        for (Component child : line.getSiblings()) {
            Component prompt = findPrompt(child);
            if (prompt != null) return prompt;
        }
        return null;
    }

    public static Parts split(Component line) {
        // Only a translation with exactly one argument, and that argument a component, can be
        // split; anything else yields a null key and is drawn whole.
        if (line.getContents() instanceof TranslatableContents text && text.getArgs().length == 1
                && text.getArgs()[0] instanceof Component key) {
            // Translate with a placeholder argument to find where the key sits in the text.
            String marker = "\uFFF0";
            String pattern = Component.translatable(text.getKey(), marker).getString();
            int at = pattern.indexOf(marker);
            // If the placeholder never shows up in the translated text, the line falls through to
            // the unsplit form.
            if (at >= 0) return new Parts(line, pattern.substring(0, at), key, pattern.substring(at + marker.length()));
        }
        return new Parts(line, "", null, "");
    }

    public static List<DiaryHintTooltip> layout(Font font, List<Component> lines) {
        List<Parts> parts = lines.stream().map(DiaryHintTooltip::split).toList();
        // Rows with no key are left out of both maxima, so a list with no keyed rows gets widths
        // of 0.
        int prefix = parts.stream().filter(p -> p.key() != null).mapToInt(p -> font.width(p.prefix())).max().orElse(0);
        int key = parts.stream().filter(p -> p.key() != null).mapToInt(p -> font.width(p.key())).max().orElse(0);
        return parts.stream().map(p -> new DiaryHintTooltip(p, prefix, key)).toList();
    }

    public int suffixX() { return prefixWidth + keyWidth; }
    public int width(Font font) {
        return parts.key() == null ? font.width(parts.original()) : suffixX() + font.width(parts.suffix());
    }

    public static final class Renderer implements ClientTooltipComponent {
        private final DiaryHintTooltip value;
        public Renderer(DiaryHintTooltip value) { this.value = value; }
        @Override public int getHeight() { return 10; }
        @Override public int getWidth(Font font) { return value.width(font); }
        @Override public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
            Parts row = value.parts();
            if (row.key() == null) {
                graphics.drawString(font, row.original(), x, y, 0xB88750, true);
                return;
            }
            graphics.drawString(font, row.prefix(), x, y, 0xB88750, true);
            // Centers this key in the shared column: a prefix width of 40, a key column of 30 and
            // this key at 20 put it at x + 45.
            int keyX = x + value.prefixWidth() + (value.keyWidth() - font.width(row.key())) / 2;
            graphics.drawString(font, row.key(), keyX, y, 0x55D6B0, true);
            graphics.drawString(font, row.suffix(), x + value.suffixX(), y, 0xB88750, true);
        }
    }
}
