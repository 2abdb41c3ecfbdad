/*
 * Draws a tooltip row as a thin bar whose lighter fill grows with progress, sized to the caller's
 * hint column width rather than to any text.
 */
package com.raltetra.client.diary;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** A filled line matching a hint column rather than its text. */
public record DiaryProgressTooltip(double progress, int hintWidth) implements TooltipComponent {
    /** Draws a filled portion aligned to the hint column. */
    public static final class Renderer implements ClientTooltipComponent {
        private static final int EMPTY = 0xFF353535;
        private static final int FILL = 0xFF858585;
        private static final int TOP = 3;
        private static final int HEIGHT = 3;
        private static final int BOTTOM = 5;
        private final DiaryProgressTooltip value;

        public Renderer(DiaryProgressTooltip value) {
            this.value = value;
        }

        @Override
        public int getHeight() {
            // Padding above, the bar itself, and padding below.
            return TOP + HEIGHT + BOTTOM;
        }

        @Override
        public int getWidth(Font font) {
            // A zero or negative hint width still yields a bar one pixel wide.
            return Math.max(1, value.hintWidth());
        }

        @Override
        public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
            int width = getWidth(font);
            // Progress is clamped to 0..1 and floored, so 0.5 on a 120-pixel bar fills 60 pixels,
            // and values above 1 never run past the track.
            int filled = (int) Math.floor(Math.max(0.0, Math.min(1.0, value.progress())) * width);
            int top = y + TOP;
            // The dark track is painted first so the lighter fill drawn after it covers the
            // completed part.
            graphics.fill(x, top, x + width, top + HEIGHT, EMPTY);
            if (filled > 0) graphics.fill(x, top, x + filled, top + HEIGHT, FILL);
        }
    }
}
