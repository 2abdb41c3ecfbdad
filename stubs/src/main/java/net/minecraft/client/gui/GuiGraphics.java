// Stand-in for Minecraft's GuiGraphics: only what this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** Records the text drawn, with where it was drawn, so a screen can be printed. */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}

    public record Fill(int minX, int minY, int maxX, int maxY, int color) {}

    private final List<Text> drawn = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private final int width, height;

    /** Draws on a GUI of that size (the screen's, 427x240 for the stand-in's window). */
    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public GuiGraphics() { this(427, 240); }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public void drawString(Font font, String text, int x, int y, int color) { drawn.add(new Text(text, x, y, color)); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawString(font, text.getString(), x, y, color);
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawString(font, text, x, y, color);
        return x + font.width(text);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) { fills.add(new Fill(minX, minY, maxX, maxY, color)); }

    public List<Text> drawn() { return drawn; }

    public List<Fill> fills() { return fills; }
}
