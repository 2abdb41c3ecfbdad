/*
 * Computes a horizontal centring offset for a line of prose, with leading and trailing punctuation
 * widths each capped at the width of "。" and scaled by 0.65.
 */
package com.raltetra.client;

import java.util.function.ToIntFunction;

public final class ProseAlignment {
    // Shifts a line so that leading and trailing punctuation only partly counts towards centring.
    public static float offset(String text, ToIntFunction<String> width) {
        int start = 0;
        int end = text.length();
        while (start < end && punctuation(text.codePointAt(start))) {
            start += Character.charCount(text.codePointAt(start));
        }
        // A line made only of punctuation is not shifted.
        if (start == end) return 0;
        while (end > start && punctuation(text.codePointBefore(end))) {
            end -= Character.charCount(text.codePointBefore(end));
        }
        float cap = width.applyAsInt("。");
        float leading = Math.min(cap, width.applyAsInt(text.substring(0, start)));
        float trailing = Math.min(cap, width.applyAsInt(text.substring(end)));
        // Example: no leading punctuation and a trailing width of 9 with a cap of 9 gives 9 * 0.65
        // / 2 = 2.925, a positive shift.
        return (trailing - leading) * 0.65f / 2;
    }

    private static boolean punctuation(int cp) {
        return "，。！？；：、…“”‘’（）《》〈〉【】「」『』,.!?;:\"'()[]".indexOf(cp) >= 0;
    }

    private ProseAlignment() {
    }
}
