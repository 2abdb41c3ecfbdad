// Stand-in for Minecraft's Font: only what this mod calls.
package net.minecraft.client.gui;

/** Text measured by characters: every character is 6 pixels wide, as most of the game's font is. */
public class Font {
    public static final int CHARACTER_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * CHARACTER_WIDTH; }

    public int width(net.minecraft.network.chat.FormattedText text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHARACTER_WIDTH)));
    }

    // Used by the client part (the catalog, the diary, the tooltips).
    public int width(net.minecraft.util.FormattedCharSequence text) { return plain(text).length() * CHARACTER_WIDTH; }

    /** The code points of a styled sequence, as plain text. */
    public static String plain(net.minecraft.util.FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    /**
     * Wraps styled text to lines of at most maxWidth pixels: a line breaks at a newline, else after
     * its last space that fits, else (text without spaces, such as Chinese) at the last character that fits.
     */
    public java.util.List<net.minecraft.util.FormattedCharSequence> split(net.minecraft.network.chat.FormattedText text, int maxWidth) {
        java.util.List<int[]> points = new java.util.ArrayList<>();
        java.util.List<net.minecraft.network.chat.Style> styles = new java.util.ArrayList<>();
        text.visit((style, part) -> {
            part.codePoints().forEach(cp -> {
                points.add(new int[] {cp});
                styles.add(style);
            });
            return java.util.Optional.empty();
        }, net.minecraft.network.chat.Style.EMPTY);
        java.util.List<net.minecraft.util.FormattedCharSequence> lines = new java.util.ArrayList<>();
        int perLine = Math.max(1, maxWidth / CHARACTER_WIDTH), start = 0;
        while (start < points.size()) {
            int end = start, space = -1;
            while (end < points.size() && points.get(end)[0] != '\n' && end - start < perLine) {
                if (points.get(end)[0] == ' ') space = end;
                end++;
            }
            int next = end;
            if (end < points.size() && points.get(end)[0] == '\n') next = end + 1;
            else if (end < points.size() && space > start && points.get(end)[0] != ' ') {
                end = space;
                next = space + 1;
            } else if (end < points.size() && points.get(end)[0] == ' ') next = end + 1;
            java.util.List<net.minecraft.util.FormattedCharSequence> parts = new java.util.ArrayList<>();
            for (int i = start; i < end; i++) parts.add(net.minecraft.util.FormattedCharSequence.forward(new String(Character.toChars(points.get(i)[0])), styles.get(i)));
            lines.add(net.minecraft.util.FormattedCharSequence.composite(parts));
            start = next;
        }
        return lines;
    }

    public net.minecraft.client.StringSplitter getSplitter() { return new net.minecraft.client.StringSplitter(this); }
}
