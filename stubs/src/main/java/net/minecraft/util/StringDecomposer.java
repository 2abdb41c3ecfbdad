// Stand-in for Minecraft's StringDecomposer: only what this mod calls.
package net.minecraft.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public final class StringDecomposer {
    private static final int REPLACEMENT_CHAR = 0xFFFD;

    private StringDecomposer() {
    }

    /**
     * Feeds each code point of the text, with its char index, to the sink. A '§' code is not fed:
     * a colour code sets the colour and clears the formats, a format code sets its flag, RESET
     * returns to the given style, an unknown code is skipped. Unpaired surrogates become U+FFFD.
     * Returns false if the sink stopped the walk.
     */
    public static boolean iterateFormatted(String text, Style style, FormattedCharSink sink) {
        Style current = style;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c == ChatFormatting.PREFIX_CODE) {
                if (i + 1 >= length) {
                    break;
                }
                ChatFormatting formatting = ChatFormatting.getByCode(text.charAt(i + 1));
                if (formatting != null) {
                    current = formatting == ChatFormatting.RESET ? style : current.applyLegacyFormat(formatting);
                }
                i++;
            } else if (Character.isHighSurrogate(c)) {
                if (i + 1 >= length) {
                    return sink.accept(i, current, REPLACEMENT_CHAR);
                }
                char low = text.charAt(i + 1);
                if (Character.isLowSurrogate(low)) {
                    if (!sink.accept(i, current, Character.toCodePoint(c, low))) {
                        return false;
                    }
                    i++;
                } else if (!sink.accept(i, current, REPLACEMENT_CHAR)) {
                    return false;
                }
            } else if (!sink.accept(i, current, Character.isSurrogate(c) ? REPLACEMENT_CHAR : c)) {
                return false;
            }
        }
        return true;
    }
}
