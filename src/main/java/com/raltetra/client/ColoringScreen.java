/*
 * Builds the name-coloring container screen: a fixed 284 by 254 panel holding one button per
 * coloring choice and a custom-drawn close button. Choice buttons send their index to the server
 * through handleInventoryButtonClick and show the selected look only when menu.selection()
 * matches, so the menu decides the selection, not the screen. Each label is wrapped and scaled
 * once, in its button's constructor, to fit a 36-pixel-wide cell, then drawn centered every frame.
 * renderBg paints the decorative frame and slot wells, and renderLabels adds the title and two
 * headings.
 */
package com.raltetra.client;

import com.raltetra.client.catalog.CatalogFrame;
import com.raltetra.item.NameColoring;
import com.raltetra.menu.ColoringMenu;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Screen for picking one of the menu's name colorings. */
public final class ColoringScreen extends AbstractContainerScreen<ColoringMenu> {
    public ColoringScreen(ColoringMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These sizes must be set before init, because super.init centers leftPos and topPos from
        // them.
        imageWidth = 284;
        imageHeight = 254;
    }

    @Override
    protected void init() {
        super.init();
        // Layout: choice 0 is a 54-high button at x 14. Choices 1 to 6 form a 3 by 2 grid. Choices
        // 7 and 8 stack at x 178, and every choice from 9 upward is 54 high at x 234. For example,
        // choice 5 gives (5-1)%3=1, so x=96, and (5-1)/3=1, so y=93+29=122.
        for (int choice = 0; choice < NameColoring.COUNT; choice++) {
            int x = 14;
            int y = 93;
            int height = 25;
            if (choice == 0) {
                height = 54;
            } else if (choice < 7) {
                x = 55 + (choice - 1) % 3 * 41;
                y += (choice - 1) / 3 * 29;
            } else if (choice < 9) {
                x = 178;
                y += (choice - 7) * 29;
            } else {
                x = 234;
                height = 54;
            }
            // Offsets are panel-relative and are added to leftPos and topPos only after super.init
            // has computed them.
            addRenderableWidget(new ChoiceButton(choice, leftPos + x, topPos + y, height));
        }
        // The component is kept only as the button's message; the overridden renderWidget draws
        // the close icon at the button's center (offset 8) instead of the vanilla button look.
        addRenderableWidget(new Button(leftPos + 242, topPos + 17, 17, 17, Component.translatable("gui.close"),
                b -> onClose(), supplier -> supplier.get()) {
            @Override
            protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
                CatalogFrame.close(g, getX() + 8, getY() + 8, isHoveredOrFocused());
            }
        });
    }

    /**
     * A 36-pixel-wide button whose label is wrapped to at most 2 lines (25-high) or 4 lines
     * (taller) and scaled down to fit.
     */
    private final class ChoiceButton extends Button {
        private final int choice;
        private final List<FormattedCharSequence> labelLines;
        private final float labelScale;
        private final int labelHeight;

        ChoiceButton(int choice, int x, int y, int height) {
            // The message is made bold here so that every width measured below matches the text as
            // it is drawn.
            super(x, y, 36, height, NameColoring.previewLabel(choice).copy().withStyle(s -> s.withBold(true)),
                    b -> {
                        // Without a game mode there is nothing to send the click through, so the
                        // click does nothing.
                        if (minecraft != null && minecraft.gameMode != null) {
                            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, choice);
                        }
                    }, DEFAULT_NARRATION);
            this.choice = choice;
            // The wrap width starts at 26 for CLEAR and 30 otherwise. For CLEAR it then widens to
            // its widest explicit "\n" line, so those lines stay whole.
            int wrap = choice == NameColoring.CLEAR ? 26 : 30;
            if (choice == NameColoring.CLEAR) {
                for (String line : getMessage().getString().split("\n")) {
                    wrap = Math.max(wrap, font.width(Component.literal(line).setStyle(getMessage().getStyle())));
                }
            }
            // Widening to the longest run of ASCII letters stops font.split from breaking inside a
            // word.
            Matcher words = Pattern.compile("[A-Za-z]+").matcher(getMessage().getString());
            while (words.find()) {
                wrap = Math.max(wrap, font.width(Component.literal(words.group()).setStyle(getMessage().getStyle())));
            }
            List<FormattedCharSequence> lines = font.split(getMessage(), wrap);
            // If the label still needs too many lines, the wrap width grows one pixel at a time
            // until it fits.
            int maxLines = height == 25 ? 2 : 4;
            while (lines.size() > maxLines) {
                lines = font.split(getMessage(), ++wrap);
            }
            labelLines = lines;
            // Lines sit 12 pixels apart, and the last one adds only font.lineHeight. With 2 lines
            // and a lineHeight of 9, that is 12+9=21.
            labelHeight = Math.max(font.lineHeight, (lines.size() - 1) * 12 + font.lineHeight);
            // orElse(1) covers an empty line list, and the Math.max below also keeps the division
            // off zero.
            int width = lines.stream().mapToInt(font::width).max().orElse(1);
            // The scale never exceeds 1. Example: with a widest line of 45 in a 25-high button and
            // labelHeight 21, the scale is min(1, 30/45, 19/21), about 0.667.
            labelScale = Math.min(1.0F, Math.min(30.0F / Math.max(1, width), (height - 6.0F) / labelHeight));
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = getX();
            int y = getY();
            int height = getHeight();
            // The selection is read from the menu every frame, so it updates whenever the menu's
            // selection changes.
            boolean selected = menu.selection() == choice;
            g.fillGradient(x, y, x + 36, y + height, isHoveredOrFocused() ? 0xFF372C22 : 0xFF29221C, 0xFF211B17);
            g.renderOutline(x, y, 36, height, selected || isHoveredOrFocused() ? 0xFFD2B17A : 0xFF665039);
            // The inset top and bottom lines swap dark and light when the button is selected, so a
            // selected cell looks pressed in.
            g.fill(x + 2, y + 1, x + 34, y + 2, selected ? 0x66080605 : 0x2EC5A775);
            g.fill(x + 2, y + height - 2, x + 34, y + height - 1, selected ? 0x26C5A775 : 0x6B080605);
            if (selected) {
                // Selection also adds corner brackets at the top-left and bottom-right.
                g.fill(x + 3, y + 3, x + 7, y + 4, 0xFFD2B17A);
                g.fill(x + 3, y + 3, x + 4, y + 7, 0xFFD2B17A);
                g.fill(x + 29, y + height - 4, x + 33, y + height - 3, 0xFFD2B17A);
                g.fill(x + 32, y + height - 7, x + 33, y + height - 3, 0xFFD2B17A);
            }
            g.pose().pushPose();
            // This moves the origin to the button's horizontal center and to the top of the
            // vertically centered, scaled label block.
            g.pose().translate(x + 18.0F, y + (height - labelHeight * labelScale) / 2.0F, 0.0F);
            g.pose().scale(labelScale, labelScale, 1.0F);
            int labelY = 0;
            for (FormattedCharSequence line : labelLines) {
                // Each line is drawn at minus half its width in scaled space, which centers it on
                // the translated origin.
                g.drawString(font, line, -font.width(line) / 2, labelY, 0xDDD3B5, false);
                labelY += 12;
            }
            g.pose().popPose();
        }
    }

    /**
     * Fills a rectangle given in panel-relative coordinates.
     */
    private void rect(GuiGraphics g, int x, int y, int width, int height, int color) {
        g.fill(leftPos + x, topPos + y, leftPos + x + width, topPos + y + height, color);
    }

    /**
     * Draws a recessed box: a dark-to-lighter gradient, an outline, dark inner top and left edges,
     * and a light inner bottom edge.
     */
    private void well(GuiGraphics g, int x, int y, int width, int height) {
        g.fillGradient(leftPos + x, topPos + y, leftPos + x + width, topPos + y + height, 0xFF100E0C, 0xFF241E19);
        g.renderOutline(leftPos + x, topPos + y, width, height, 0xFF665039);
        rect(g, x + 1, y + 1, width - 2, 1, 0xAA080605);
        rect(g, x + 1, y + 1, 1, height - 2, 0xAA080605);
        rect(g, x + 1, y + height - 2, width - 2, 1, 0x55B39668);
    }

    /**
     * Draws a small five-pixel diamond centered on (x, y) from three crossing fills.
     */
    private void diamond(GuiGraphics g, int x, int y) {
        rect(g, x, y - 2, 1, 5, 0xFFB99A68);
        rect(g, x - 1, y - 1, 3, 3, 0xFFB99A68);
        rect(g, x - 2, y, 5, 1, 0xFFB99A68);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        CatalogFrame.draw(g, width, height, leftPos, topPos, imageWidth, imageHeight);
        rect(g, 58, 25, 58, 1, 0xFF665039);
        rect(g, 168, 25, 58, 1, 0xFF665039);
        diamond(g, 53, 25);
        diamond(g, 231, 25);
        // Draws two framed 28 by 28 boxes, each holding a 22 by 22 well, with 8-pixel corner
        // brackets on all four corners.
        for (int x : new int[] { 75, 181 }) {
            rect(g, x, 41, 28, 28, 0xFF201A16);
            well(g, x + 3, 44, 22, 22);
            for (int dx : new int[] { 0, 20 }) {
                rect(g, x + dx, 41, 8, 1, 0xFF89704C);
                rect(g, x + dx, 68, 8, 1, 0xFF89704C);
            }
            for (int dx : new int[] { 0, 27 }) {
                rect(g, x + dx, 41, 1, 8, 0xFF89704C);
                rect(g, x + dx, 61, 1, 8, 0xFF89704C);
            }
        }
        // The arrow shaft links the two boxes. The head's columns are 5, 5, 3, 3 and 1 pixels
        // tall, because i/2 steps the height down by 2 and the top down by 1 every second column.
        rect(g, 118, 55, 44, 1, 0xFF806747);
        for (int i = 0; i < 5; i++) {
            rect(g, 161 + i, 53 + i / 2, 1, 5 - 2 * (i / 2), 0xFF806747);
        }
        rect(g, 40, 84, 174, 1, 0xFF665039);
        rect(g, 258, 84, 12, 1, 0xFF665039);
        rect(g, 223, 93, 1, 54, 0xFF665039);
        rect(g, 225, 93, 1, 54, 0xFF665039);
        rect(g, 61, 156, 162, 1, 0xFF665039);
        rect(g, 57, 159, 170, 82, 0x45080605);
        g.renderOutline(leftPos + 57, topPos + 159, 170, 82, 0xFF3B3024);
        // Slots 0 and 1 get no well here. Each other 16-pixel slot gets an 18 by 18 well offset by
        // one pixel.
        for (int i = 2; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            well(g, slot.x - 1, slot.y - 1, 18, 18);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // The title is centered across the panel width.
        g.drawString(font, title, (imageWidth - font.width(title)) / 2, 21, 0xDDCAA8, false);
        g.drawString(font, Component.translatable("gui.the_long_travail.coloring.names"), 14, 80, 0xA28C6C, false);
        g.drawString(font, Component.translatable("gui.the_long_travail.coloring.clear"), 234, 80, 0xA28C6C, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so that it appears on top of everything else.
        renderTooltip(g, mouseX, mouseY);
    }
}
