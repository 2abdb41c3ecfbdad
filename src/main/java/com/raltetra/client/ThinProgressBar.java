/*
 * Draws a 3-pixel-high bar: a dark track at least 1 pixel wide, overlaid by a lighter fill of
 * floor(clamped progress × width) pixels, so progress 0.5 at width 9 fills 4.
 */
package com.raltetra.client;

import net.minecraft.client.gui.GuiGraphics;

public final class ThinProgressBar {
	public static final int HEIGHT = 3;
	private static final int EMPTY = 0xFF353535;
	private static final int FILLED = 0xFF858585;

	public static void render(GuiGraphics graphics, int x, int y, int width, double progress) {
		width = Math.max(1, width);
		int filled = (int) Math.floor(Math.max(0.0D, Math.min(1.0D, progress)) * width);
		graphics.fill(x, y, x + width, y + HEIGHT, EMPTY);

		if (filled > 0) {
			graphics.fill(x, y, x + filled, y + HEIGHT, FILLED);
		}
	}

	private ThinProgressBar() {
	}
}
