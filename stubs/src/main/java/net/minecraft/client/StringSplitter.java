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
}
