package com.raltetra.text;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.StringDecomposer;

/**
 * Applies this mod's colour palette to tooltip lines.
 */
public final class TooltipStyle {
    /** Body text colour. */
    public static final int BODY_COLOR = 0xB88750;
    /** Title colour; replaces gold. */
    public static final int TITLE_COLOR = 0xFFD84D;
    /** Accent colour; replaces green. */
    public static final int ACCENT_COLOR = 0x55D6B0;
    /** State-condition colour; replaces light purple. */
    public static final int STATE_CONDITION_COLOR = 0xC9B8FF;

    /**
     * Lines with these keys skip run-by-run remapping and take a single colour.
     */
    private static boolean isTravailStateCondition(String key) {
        return switch (key) {
            case "tooltip.the_long_travail.essence.malice_heading",
                    "tooltip.the_long_travail.essence.witness_heading" -> true;

            default -> false;
        };
    }

    /**
     * Rebuilds the line as styled literal runs, remapping green, gold and light purple to the accent,
     * title and state-condition colours. Flattening is intentional: the returned text has no
     * formatting codes left in it.
     */
    public static Component coloredLine(Component line) {
        // State-condition headings become plain text in the condition colour.
        if (line.getContents() instanceof TranslatableContents text && isTravailStateCondition(text.getKey())) {
            // The whole line becomes one colour; formatting codes are stripped and sibling styles
            // dropped.
            return Component.literal(ChatFormatting.stripFormatting(line.getString()))
                    .withStyle(line.getStyle().withColor(STATE_CONDITION_COLOR));
        }

        MutableComponent result = Component.empty();
        StringBuilder text = new StringBuilder();
        // A one-element array so the lambda can update the run's style.
        Style[] currentStyle = new Style[]{null};

        // getString drops sibling styles, so only the root style and section-sign codes in the
        // text decide each run.
        StringDecomposer.iterateFormatted(line.getString(), line.getStyle(), (index, style, codePoint) -> {
            TextColor color = style.getColor();
            // Exact RGB matches for legacy green, gold and light purple; near colours stay as they
            // are.
            if (color != null && color.getValue() == 0x55FF55) {
                style = style.withColor(ACCENT_COLOR);
            } else if (color != null && color.getValue() == 0xFFAA00) {
                style = style.withColor(TITLE_COLOR);
            } else if (color != null && color.getValue() == 0xFF55FF) {
                style = style.withColor(STATE_CONDITION_COLOR);
            }
            // Code points with equal styles merge into one literal; a style change flushes the
            // pending run.
            if (!style.equals(currentStyle[0]) && text.length() > 0) {
                result.append(Component.literal(text.toString()).withStyle(currentStyle[0]));
                text.setLength(0);
            }

            currentStyle[0] = style;
            text.appendCodePoint(codePoint);
            return true;
        });

        // Flushes the last run; an empty line returns an empty component.
        if (text.length() > 0) {
            result.append(Component.literal(text.toString()).withStyle(currentStyle[0]));
        }

        return result;
    }

    private TooltipStyle() {
    }
}
