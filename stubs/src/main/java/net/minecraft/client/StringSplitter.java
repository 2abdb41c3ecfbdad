// Stand-in for Minecraft's StringSplitter: only what this mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Measures text by the font's character widths. */
public class StringSplitter {
    private final Font font;

    public StringSplitter(Font font) { this.font = font; }

    /** The style of the character under that x, or null past the end. */
    public Style componentStyleAtWidth(FormattedCharSequence text, int width) {
        Style[] found = {null};
        int[] x = {0};
        text.accept((index, style, codePoint) -> {
            x[0] += Font.CHARACTER_WIDTH;
            if (x[0] > width) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }

    // Used by the client part (the diary dialogue).
    /** Wraps as Font.split does; each line keeps its runs of styled text, over the given parent style. */
    public java.util.List<net.minecraft.network.chat.FormattedText> splitLines(net.minecraft.network.chat.FormattedText text, int maxWidth, Style style) {
        java.util.List<net.minecraft.network.chat.FormattedText> lines = new java.util.ArrayList<>();
        for (FormattedCharSequence line : font.split(text, maxWidth)) {
            java.util.List<net.minecraft.network.chat.FormattedText> runs = new java.util.ArrayList<>();
            StringBuilder run = new StringBuilder();
            Style[] current = {null};
            line.accept((index, glyph, codePoint) -> {
                if (current[0] != null && !glyph.equals(current[0])) {
                    runs.add(net.minecraft.network.chat.FormattedText.of(run.toString(), current[0].applyTo(style)));
                    run.setLength(0);
                }
                current[0] = glyph;
                run.appendCodePoint(codePoint);
                return true;
            });
            if (current[0] != null) runs.add(net.minecraft.network.chat.FormattedText.of(run.toString(), current[0].applyTo(style)));
            lines.add(net.minecraft.network.chat.FormattedText.composite(runs));
        }
        return lines;
    }
}
