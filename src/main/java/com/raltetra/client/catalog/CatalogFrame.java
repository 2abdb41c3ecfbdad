/*
 * Draws the catalog screen's frame and decorations directly with GUI fill calls. `draw` lays down
 * the dimmed backdrop, shadow, layered panel, grain, edge ticks and four mirrored corner
 * ornaments. `close` paints the close button, and `fadeEdges` lays gradients over the content
 * edges. Every shape comes down to `rect`, which turns a position and size into the corner pair
 * that `fill` takes.
 */
package com.raltetra.client.catalog;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;

public final class CatalogFrame
{
    // Fades content into the panel background at the top and/or bottom edge.
    // Flushed before and after so the gradient is drawn in order with the surrounding calls.
    static void fadeEdges(GuiGraphics g, int x0, int y0, int x1, int y1, int band, boolean topFade, boolean bottomFade)
    {
        g.flush();
        var overlay = RenderType.guiOverlay();

        if (topFade)
        {
            // The fade runs from the opaque inner panel colour to the same colour at zero alpha
            // over `band` pixels, so content blends into the panel. The bottom fade runs the other
            // way.
            g.fillGradient(overlay, x0, y0, x1, y0 + band, 0xFF27211E, 0x0027211E, 0);
        }

        if (bottomFade)
        {
            g.fillGradient(overlay, x0, y1 - band, x1, y1, 0x0027211E, 0xFF27211E, 0);
        }

        g.flush();
    }

    static void rect(GuiGraphics g, int x, int y, int w, int h, int color)
    {
        // With a width or height of 0, the start and end coordinates are equal, so nothing is
        // drawn.
        g.fill(x, y, x + w, y + h, color);
    }

    static void outline(GuiGraphics g, int x, int y, int w, int h, int color)
    {
        // The four 1-pixel strips put the right and bottom edges at x+w-1 and y+h-1, inside the w
        // by h area.
        rect(g, x, y, w, 1, color);
        rect(g, x, y + h - 1, w, 1, color);
        rect(g, x, y, 1, h, color);
        rect(g, x + w - 1, y, 1, h, color);
    }

    static void diamond(GuiGraphics g, int x, int y, int color)
    {
        // These three bars, 1x5, 3x3 and 5x1, centred on (x,y), form a diamond that reaches 2
        // pixels out in each direction.
        rect(g, x, y - 2, 1, 5, color);
        rect(g, x - 1, y - 1, 3, 3, color);
        rect(g, x - 2, y, 5, 1, color);
    }

    static void emblem(GuiGraphics g, int cx, int cy, int color)
    {
        diamond(g, cx, cy, color);
        rect(g, cx, cy - 5, 1, 11, color);
        rect(g, cx - 4, cy, 9, 1, color);
        rect(g, cx - 15, cy, 7, 1, 0xFF725638);
        rect(g, cx + 9, cy, 7, 1, 0xFF725638);
        rect(g, cx, cy, 1, 1, 0xFFE5C58A);
    }

    /**
     * `sx` and `sy` are +1 or -1 and set which way the ornament's lines run from (x,y), so one
     * routine draws all four corners. The lighter colours are used when the sign is positive.
     */
    static void corner(GuiGraphics g, int x, int y, int sx, int sy)
    {
        for (int i = 0; i < 24; i++)
        {
            int horizontal = sy > 0 ? 0xFFC4A06A : 0xFF896640;
            int vertical = sx > 0 ? 0xFFB18D58 : 0xFF785B3B;

            // The last five pixels of the 24-pixel outer lines use darker colours.
            if (i > 18)
            {
                horizontal = sy > 0 ? 0xFFA28253 : 0xFF705335;
                vertical = sx > 0 ? 0xFF937144 : 0xFF684D32;
            }

            rect(g, x + sx * i, y, 1, 1, horizontal);
            rect(g, x, y + sy * i, 1, 1, vertical);

            // A shorter 17-pixel pair of lines runs parallel to the outer lines, 3 pixels inside
            // them.
            if (i < 17)
            {
                rect(g, x + sx * i, y + sy * 3, 1, 1, 0xFF705237);
                rect(g, x + sx * 3, y + sy * i, 1, 1, 0xFF705237);
            }
        }

        // The knot the three lines are bound with.
        diamond(g, x + sx * 6, y + sy * 6, 0xFFAD8957);
        rect(g, x + sx * 6 - 1, y + sy * 6 - 1, 2, 1, 0xFFD2B17A);
        rect(g, x + sx * 6 + 1, y + sy * 6, 1, 2, 0xFF725033);
        rect(g, x + sx * 6, y + sy * 6, 1, 1, 0xFFBD965E);
    }

    static void arrow(GuiGraphics g, int cx, int y, boolean up)
    {
        for (int i = 0; i < 3; i++)
        {
            // The rows are 1, 3 and 5 pixels wide and centred on cx. With `up` the tip is at y and
            // the rows grow downward; otherwise they grow upward.
            rect(g, cx - i, y + (up ? i : -i), i * 2 + 1, 1, 0xFFAC8A5D);
        }
    }


    // Dimmed backdrop, drop shadow, framed panel with grain, edge ticks and corner ornaments.
    public static void draw(GuiGraphics g, int screenW, int screenH, int x, int y, int w, int h)
    {
        g.fill(0, 0, screenW, screenH, 0xAA09090D);
        // The shadow is offset 5 pixels right and 7 down, and it is drawn before the panel, so
        // only its lower-right edge shows.
        rect(g, x + 5, y + 7, w, h, 0x65000000);
        rect(g, x, y, w, h, 0xFF171313);
        outline(g, x, y, w, h, 0xFF8A6A47);
        outline(g, x + 3, y + 3, w - 6, h - 6, 0xFF3B2E25);
        rect(g, x + 7, y + 7, w - 14, h - 14, 0xFF27211E);

        // Deterministic grain, so redraws stay stable.
        for (int py = y + 10; py < y + h - 10; py += 4)
        {
            for (int px = x + 10; px < x + w - 10; px += 7)
            {
                // The mask keeps positions whose low four bits of 13*px + 7*py are below 5, which
                // is 5 of the 16 possible values. The pattern depends only on coordinates.
                if (((px * 13 + py * 7) & 15) < 5)
                {
                    rect(g, px, py, 2, 1, 0x103D3025);
                }
            }
        }

        // Ticks every 8 pixels, kept 40 pixels away from each corner so they do not run into the
        // ornaments.
        for (int px = x + 40; px < x + w - 40; px += 8)
        {
            rect(g, px, y + 5, 3, 1, 0xFF584330);
            rect(g, px, y + h - 6, 3, 1, 0xFF584330);
        }

        for (int py = y + 40; py < y + h - 40; py += 8)
        {
            rect(g, x + 5, py, 1, 3, 0xFF584330);
            rect(g, x + w - 6, py, 1, 3, 0xFF584330);
        }

        corner(g, x + 10, y + 10, 1, 1);
        // Using w-11 places the ornament 10 pixels in from the last pixel column x+w-1, matching
        // the +10 inset on the left.
        corner(g, x + w - 11, y + 10, -1, 1);
        corner(g, x + 10, y + h - 11, 1, -1);
        corner(g, x + w - 11, y + h - 11, -1, -1);
    }

    public static void close(GuiGraphics g, int cx, int cy, boolean hover)
    {
        // A small X; on hover it gets a framed backdrop and a brighter colour.
        if (hover)
        {
            rect(g, cx - 8, cy - 8, 17, 17, 0xFF211B17);
            outline(g, cx - 8, cy - 8, 17, 17, 0xFF55412E);
        }

        // Two 7-pixel diagonals cross at (cx,cy). When not hovered, the first three pixels of each
        // diagonal use the lighter colour.
        for (int i = 0; i < 7; i++)
        {
            int color = hover ? 0xFFE2C18A : i < 3 ? 0xFFB29365 : 0xFF8E6C43;
            rect(g, cx - 3 + i, cy - 3 + i, 1, 1, color);
            rect(g, cx + 3 - i, cy - 3 + i, 1, 1, color);
        }
    }
}
