/*
 * Builds tooltip text in the flower palette. text passes a translated line in the BODY colour
 * through TooltipStyle.coloredLine, while gold recolours a copy of any component with TITLE,
 * leaving the original unchanged.
 */
package com.raltetra.flourishing;

import com.raltetra.text.TooltipStyle;

import net.minecraft.network.chat.Component;

public final class FloralText {
    public static final int BODY = 0xB88750;
    public static final int TITLE = 0xFFD84D;
    public static final int VALUE = 0x55D6B0;

    public static Component text(String key, Object... args) {
        return TooltipStyle.coloredLine(Component.translatable(key, args)
                .withStyle(style -> style.withColor(BODY)));
    }

    public static Component gold(Component text) {
        return text.copy().withStyle(style -> style.withColor(TITLE));
    }

    private FloralText() {
    }
}
