/*
 * Draws the diary's two-column preface page and scrolls each column on its own. Each render
 * rebuilds the wrapped prose from translations, coloring and bolding the emphasised terms. It then
 * draws at most 12 lines per column from that column's scroll position, squeezed and centered in
 * the page area, with a scroll rail when the text overflows. render also records the largest
 * scroll for each column, which scroll and key clamp against, and the pointer picks which column
 * the keys act on.
 */
package com.raltetra.client.diary;

import com.raltetra.client.ProseAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

final class DiaryPreface {
    /**
     * English terms match only as whole words, and matching ignores case.
     */
    private static final Pattern EMPHASIS = Pattern.compile(
            "恶意|惡意|见证|見證|石头|石頭|\\bmalice\\b|\\bwitness\\b|\\bstone\\b",
            Pattern.CASE_INSENSITIVE);
    /**
     * Per column, the first visible line index and the largest allowed one; maximum is set by
     * render, so scrolling before the first render stays at 0.
     */
    private final int[] scroll = new int[2];
    private final int[] maximum = new int[2];
    private int activeColumn;

    static Component title() { return Component.translatable("gui.the_long_travail.diary.preface.title"); }

    private static Component body(String text) {
        MutableComponent result = Component.empty();
        Matcher matcher = EMPHASIS.matcher(text);
        int end = 0;
        while (matcher.find()) {
            result.append(Component.literal(text.substring(end, matcher.start())));
            // Each term family maps to its own color through the lower-cased match; any other
            // match takes the default color.
            int color = switch (matcher.group().toLowerCase(Locale.ROOT)) {
                case "恶意", "惡意", "malice" -> 0xC83E24;
                case "见证", "見證", "witness" -> 0x2864B5;
                default -> 0x278044;
            };
            result.append(Component.literal(matcher.group()).withStyle(style -> style.withColor(color).withBold(true)));
            end = matcher.end();
        }
        return result.append(Component.literal(text.substring(end)));
    }

    void render(GuiGraphics graphics, Font font, float pointerX, float pointerY) {
        // Hovering over a column's text area makes it the one the keys scroll; hovering elsewhere
        // leaves the choice unchanged.
        if (pointerY >= 112 && pointerY < 300) {
            if (pointerX >= 87 && pointerX < 266) activeColumn = 0;
            else if (pointerX >= 302 && pointerX < 481) activeColumn = 1;
        }
        for (int column = 0; column < 2; column++) {
            Component heading = column == 0 ? title()
                    : Component.translatable("gui.the_long_travail.diary.preface.right_title");
            graphics.pose().pushPose();
            float titleScale = 2.2f;
            // (9 - 1) / 2 times the 2.2 scale is 8.8, so the heading's top sits at y 65.5 - 8.8 +
            // 3 = 59.7.
            graphics.pose().translate(column == 0 ? 169 : 391.5f,
                    65.5f - (9 - 1) / 2f * titleScale + 3, 0);
            graphics.pose().scale(titleScale, titleScale, 1);
            graphics.drawString(font, heading, -font.width(heading) / 2, 0, 0x493626, false);
            graphics.pose().popPose();
        }
        graphics.fill(87, 91, 251, 92, 0x55755A38);
        graphics.fill(302, 91, 481, 92, 0x55755A38);

        for (int column = 0; column < 2; column++) {
            int left = column == 0 ? 87 : 302;
            float proseScale = 1.35f;
            List<FormattedCharSequence> lines = new ArrayList<>();
            List<Float> offsets = new ArrayList<>();
            float nextY = 0;
            String text = Component.translatable("gui.the_long_travail.diary.preface."
                    + (column == 0 ? "left" : "right")).getString();
            for (String line : text.split("\n")) {
                if (line.isBlank()) {
                    // Blank lines add a 13-pixel gap without producing a line; each wrapped line
                    // advances 17.
                    nextY += 13;
                    continue;
                }
                // Wraps at 179 divided by the scale so the scaled lines fill the 179-pixel column.
                for (var wrapped : font.split(body(line), (int) (179f / proseScale))) {
                    lines.add(wrapped);
                    offsets.add(nextY);
                    nextY += 17;
                }
            }
            int visible = 12;
            // Twelve lines show at once: 20 wrapped lines give a maximum scroll of 8.
            maximum[column] = Math.max(0, lines.size() - visible);
            // Re-clamped on every frame, since the line count can change between renders.
            scroll[column] = Mth.clamp(scroll[column], 0, maximum[column]);
            int end = Math.min(lines.size(), scroll[column] + visible);
            if (end > scroll[column]) {
                float first = offsets.get(scroll[column]);
                float last = offsets.get(end - 1) - first;
                float inkHeight = (9 - 1) * proseScale;
                // Squeeze the visible lines to fit the page, then center them vertically.
                float fit = Math.min(1, (198f - inkHeight) / Math.max(1, last));
                float lift = Math.min(12, Math.max(0, (198f - last * fit - inkHeight) / 2f));
                // Centers the block between y 112 and 310: with last 187 and fit 1, lift is 0.1
                // and top is (422 - 197.8) / 2 - 3 - 0.1, about 109.
                float top = (310 + 112 - last * fit - inkHeight) / 2f - 3 - lift;
                float center = column == 0 ? 169 : 391.5f;
                for (int i = scroll[column]; i < end; i++) {
                    FormattedCharSequence line = lines.get(i);
                    StringBuilder plain = new StringBuilder();
                    line.accept((index, style, cp) -> {
                        plain.appendCodePoint(cp);
                        return true;
                    });
                    // Half the unused column width; the alignment offset is clamped to it so that
                    // no line leaves its column.
                    float spare = Math.max(0, (179f / proseScale - font.width(line)) / 2);
                    float offset = Mth.clamp(ProseAlignment.offset(plain.toString(), font::width), -spare, spare);
                    graphics.pose().pushPose();
                    graphics.pose().translate(center, top + (offsets.get(i) - first) * fit, 0);
                    graphics.pose().scale(proseScale, proseScale, 1);
                    graphics.drawString(font, line, -font.width(line) / 2f + offset, 0, 0x493626, false);
                    graphics.pose().popPose();
                }
            }
            if (maximum[column] > 0) {
                int rail = left + 184;
                graphics.fill(rail, 112, rail + 1, 292, 0x38755A38);
                // Thumb length follows the visible share with a 12-pixel minimum: 24 lines give
                // 90, and the thumb moves over the remaining 90 pixels in proportion to scroll.
                int thumb = Math.max(12, 180 * visible / lines.size());
                int offset = (180 - thumb) * scroll[column] / maximum[column];
                graphics.fill(rail, 112 + offset, rail + 2, 112 + offset + thumb, 0x96755A38);
            }
        }
    }

    void scroll(double pointerX, double pointerY, double delta) {
        // The scroll area reaches a little past the text so the rail also takes the wheel; a
        // negative delta moves two lines forward.
        if (pointerY < 107 || pointerY >= 305 || delta == 0) return;
        int column = pointerX >= 87 && pointerX < 274 ? 0
                : pointerX >= 302 && pointerX < 489 ? 1 : -1;
        if (column < 0) return;
        activeColumn = column;
        scroll[column] = Mth.clamp(scroll[column] + (delta < 0 ? 2 : -2), 0, maximum[column]);
    }

    void key(int key) {
        // Arrows move one line and page keys move twelve, one screenful; any other key only
        // re-clamps the active column.
        int delta = switch (key) {
            case GLFW.GLFW_KEY_DOWN -> 1;
            case GLFW.GLFW_KEY_UP -> -1;
            case GLFW.GLFW_KEY_PAGE_UP -> -12;
            case GLFW.GLFW_KEY_PAGE_DOWN -> 12;
            default -> 0;
        };
        scroll[activeColumn] = Mth.clamp(scroll[activeColumn] + delta, 0, maximum[activeColumn]);
    }
}
