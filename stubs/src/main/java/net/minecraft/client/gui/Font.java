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
}
