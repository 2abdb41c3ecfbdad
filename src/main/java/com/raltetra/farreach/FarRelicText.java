/*
 * Builds the tooltip lines for two relics by appending translated, coloured lines to a list the
 * caller supplies. Each number comes from n, which looks the value up through the synced tooltip
 * config, and line wraps each translation key in a colour chosen by whether the key is a heading.
 */
package com.raltetra.farreach;

import com.raltetra.abyss.RainTooltips;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.network.TooltipConfigSync;

import java.math.BigDecimal;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class FarRelicText
{
    // Formats a synced config value, scaled for display, without trailing zeros
    private static String n(String key, double scale)
    {
        // Passes the local config value along with the prefixed key to the synced lookup; for
        // example 0.25 with scale 100 becomes 25.0, which stripTrailingZeros and toPlainString
        // print as "25".
        return BigDecimal.valueOf(TooltipConfigSync.decimal("farItem." + key, FarReachRelicsConfig.value(key)) * scale).stripTrailingZeros().toPlainString();
    }

    private static void line(List<Component> out, String key, Object... a)
    {
        // Keys ending in "heading" get one colour and all other keys a second, so section titles
        // stand out.
        out.add(RainTooltips.coloredLine(Component.m_237110_("tooltip.the_long_travail." + key, a)
                .m_130938_(style -> style.m_178520_(key.endsWith("heading") ? 0xFFD84D : 0xB88750))));
    }

    public static void details(List<Component> out, boolean quixote)
    {
        // True appends the Don Quixote lines and false the Tower of Babel lines; empty components
        // add blank lines between sections.
        if (quixote)
        {
            line(out, "don_quixote.base", n("don_quixote.maxBonus", 100.0));
            line(out, "don_quixote.size", n("don_quixote.sizeFactor", 100.0));
            out.add(Component.m_237119_());
            line(out, "golden_age.malice_heading");
            line(out, "don_quixote.malice", n("don_quixote.healthRatio", 1.0), n("don_quixote.trueFraction", 100.0));
            out.add(Component.m_237119_());
            line(out, "golden_age.witness_heading");
            line(out, "don_quixote.witness", n("don_quixote.witnessThreshold", 100.0), n("don_quixote.reduction", 100.0), n("don_quixote.duration", 1.0));
            line(out, "don_quixote.cooldown", n("don_quixote.cooldown", 1.0));
        }
        else
        {
            line(out, "tower_of_babel.base");
            line(out, "tower_of_babel.provocation");
            out.add(Component.m_237119_());
            line(out, "golden_age.malice_heading");
            line(out, "tower_of_babel.malice", n("babel.priceFactor", 100.0));
            line(out, "tower_of_babel.restock", n("babel.restockRange", 1.0), n("babel.restockSeconds", 1.0), n("babel.restocksPerDay", 1.0));
            line(out, "tower_of_babel.injured");
            out.add(Component.m_237119_());
            line(out, "tower_of_babel.limit");
        }
    }

    private FarRelicText()
    {
    }
}
