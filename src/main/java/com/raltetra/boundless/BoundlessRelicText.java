/*
 * Builds tooltip and chat text for boundless items from numeric config values.
 */
package com.raltetra.boundless;

import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.text.DisplayNumbers;
import com.raltetra.text.TooltipStyle;

import net.minecraft.network.chat.Component;

public final class BoundlessRelicText
{
    static String number(String key, double scale)
    {
        // Looks up the synced decimal under a boundlessItem-prefixed key, passing the local
        // BoundlessItemsConfig value alongside, then multiplies by scale before formatting.
        double value = TooltipConfigSync.decimal("boundlessItem." + key, BoundlessItemsConfig.get(key));
        return DisplayNumbers.number(value * scale);
    }

    public static String dreamDuration()
    {
        return number("dream.duration", 1);
    }

    public static Component princeHeight()
    {
        String height = number("prince.stepHeight", 1);
        // A height formatted exactly as "1" picks the singular message; any other text, such as
        // "1.5", fills the height placeholder.
        return height.equals("1")
                ? Component.translatable("tooltip.the_long_travail.little_prince.one")
                : Component.translatable("tooltip.the_long_travail.little_prince.height", height);
    }

    public static Component toggleMessage(boolean enabled)
    {
        // Both states share the body colour.
        return TooltipStyle.coloredLine(Component.translatable("message.the_long_travail.lorentz." + (enabled ? "on" : "off")).withStyle(style -> style.withColor(TooltipStyle.BODY_COLOR)));
    }

    private BoundlessRelicText() {}
}
