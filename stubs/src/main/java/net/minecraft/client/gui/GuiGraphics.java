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

    /** Text is recorded where the current pose puts it. */
    public void drawString(Font font, String text, int x, int y, int color) { drawString(font, text, (float) x, (float) y, color); }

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

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills.add(new Fill(screenX(minX), screenY(minY), screenX(maxX), screenY(maxY), color));
    }

    /** Where x lands on the screen under the current pose (its x scale and translation). */
    private int screenX(float x) {
        var m = pose.last().pose();
        return Math.round(m.m30() + m.m00() * x);
    }

    /** Where y lands on the screen under the current pose (its y scale and translation). */
    private int screenY(float y) {
        var m = pose.last().pose();
        return Math.round(m.m31() + m.m11() * y);
    }

    public List<Text> drawn() { return drawn; }

    public List<Fill> fills() { return fills; }

    // Used by the client part (the catalog, the diary, the tooltips, the colouring screen).
    public record Item(String item, int x, int y) {}

    private final com.mojang.blaze3d.vertex.PoseStack pose = new com.mojang.blaze3d.vertex.PoseStack();
    private final List<Item> items = new ArrayList<>();

    public com.mojang.blaze3d.vertex.PoseStack pose() { return pose; }

    private void drawString(Font font, String text, float x, float y, int color) {
        if (!text.isEmpty()) drawn.add(new Text(text, screenX(x), screenY(y), color));
    }

    public int drawString(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int drawString(Font font, net.minecraft.util.FormattedCharSequence text, float x, float y, int color, boolean dropShadow) {
        String plain = Font.plain(text);
        drawString(font, plain, x, y, color);
        return Math.round(x) + plain.length() * Font.CHARACTER_WIDTH;
    }

    public int drawString(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public void drawCenteredString(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** The item's id at its place. */
    public void renderItem(net.minecraft.world.item.ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        items.add(new Item(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), screenX(x), screenY(y)));
    }

    public List<Item> items() { return items; }

    /** A gradient is recorded as a fill of its top colour. */
    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) { fill(minX, minY, maxX, maxY, colorFrom); }

    public void fillGradient(net.minecraft.client.renderer.RenderType type, int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo, int z) {
        fill(minX, minY, maxX, maxY, colorFrom);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Textures are not drawn by the stand-in. */
    public void blit(net.minecraft.resources.ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {}

    public void blit(net.minecraft.resources.ResourceLocation texture, int x, int y, int z, float u, float v, int width, int height, int textureWidth, int textureHeight) {}

    public void blitSprite(net.minecraft.resources.ResourceLocation sprite, int x, int y, int width, int height) {}

    /** Everything is kept in order already. */
    public void flush() {}

    /** The stand-in records what is drawn, clipped or not. */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {}

    public void disableScissor() {}

    /** A tooltip's lines, each recorded where the positioner puts the box (10 pixels a line). */
    public void renderTooltip(Font font, List<net.minecraft.util.FormattedCharSequence> lines, net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner positioner, int mouseX, int mouseY) {
        int width = 0;
        for (var line : lines) width = Math.max(width, font.width(line));
        var at = positioner.positionTooltip(guiWidth(), guiHeight(), mouseX, mouseY, width, lines.size() * 10);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), at.x(), at.y() + i * 10, 0xFFFFFF, true);
    }
}
