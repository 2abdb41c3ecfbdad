// Stand-in for Minecraft's GuiGraphics: only what this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** Records the text drawn, with where it was drawn, so a screen can be printed. */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}

    private final List<Text> drawn = new ArrayList<>();

    public void drawString(Font font, String text, int x, int y, int color) { drawn.add(new Text(text, x, y, color)); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public List<Text> drawn() { return drawn; }
}
