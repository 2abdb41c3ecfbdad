/*
 * Builds the tooltip lines for one Deep Valley item id from configured values, and returns a new
 * list on each call through details. The id "phosphophyllite" gets two titled sections filled with
 * config fractions shown as percentages. Every other id gets a base ore split, a malice section
 * with mineshaft and city chances scaled so they never add up past 100, and a witness section with
 * no arguments. All numbers pass through number, so they show at most six decimals.
 */
package com.raltetra.valley;

import com.raltetra.config.DeepValleyItemsConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Derived tooltips for item-specific Deep Valley behavior. */
public final class DeepValleyItemText {
    /** Formats a configured fraction as a percentage. */
    private static String percent(String path) {
        // Turns a configured fraction into a percent string, e.g. 0.25 becomes "25".
        return number(100.0D * DeepValleyItemsConfig.shown(path));
    }

    private static String number(final double value) {
        // BigDecimal.valueOf works from the double's decimal string, so 1.0/3*100 rounds half-up
        // to "33.333333". toPlainString keeps 100 as "100" rather than the "1E+2" that
        // stripTrailingZeros would otherwise print.
        return BigDecimal.valueOf(value)
                .setScale(6, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString();
    }

    private static List<Component> effects(final String id) {
        final List<Component> out = new ArrayList<>();
        // Each body line's key is built from the item id, e.g. id "x" gives
        // "tooltip.the_long_travail.x.malice".
        final String key = "tooltip.the_long_travail." + id + ".";
        // This id has no base line and reads four witness values, so it returns before the ore and
        // chance logic below.
        if (id.equals("phosphophyllite")) {
            out.add(title("malice"));
            out.add(Component.translatable(
                    key + "malice",
                    new Object[]{
                            percent(id + ".maliceAttributes"),
                            percent(id + ".maliceDamage")
                    }));
            // An empty component puts a blank line between sections.
            out.add(Component.empty());
            out.add(title("witness"));
            out.add(Component.translatable(
                    key + "witness",
                    new Object[]{
                            percent(id + ".witnessAttributes"),
                            percent(id + ".witnessDamage"),
                            percent(id + ".healChance"),
                            percent(id + ".healFraction")
                    }));
            return out;
        }

        final double ore = DeepValleyItemsConfig.shown(id + ".oreChance");
        final double mine = DeepValleyItemsConfig.shown(id + ".mineshaftChance");
        final double city = DeepValleyItemsConfig.shown(id + ".cityChance");
        // The divisor is at least 1. Sums under 1 show unchanged and sums over 1 are scaled down.
        // With mine 0.3 and city 0.2 the divisor is 1, giving 30, 20 and a remainder of 50. With
        // mine 0.8 and city 0.4 it is 1.2, giving 66.666667, 33.333333 and 0.
        final double special = Math.max(1.0D, mine + city);
        out.add(Component.translatable(
                key + "base",
                new Object[]{
                        number(ore * 100.0D),
                        number((1.0D - ore) * 100.0D)
                }));
        out.add(Component.empty());
        out.add(title("malice"));
        // The third value is the chance left over, clamped at 0 so rounding after the division
        // cannot show it below zero.
        out.add(Component.translatable(
                key + "malice",
                new Object[]{
                        number(mine / special * 100.0D),
                        number(city / special * 100.0D),
                        number(Math.max(0.0D, 1.0D - (mine + city) / special) * 100.0D)
                }));
        out.add(Component.empty());
        out.add(title("witness"));
        // For these ids the witness text takes no arguments.
        out.add(Component.translatable(key + "witness"));
        return out;
    }

    /**
     * Title keys use the fixed "deep_valley" segment, not the item id, so every item shares the
     * same title text for a branch.
     */
    private static Component title(final String branch) {
        return Component.translatable(
                "tooltip.the_long_travail.deep_valley." + branch + ".title")
                .withStyle(style -> style.withColor(0xC9B8FF));
    }

    public static List<Component> details(final String id) {
        return effects(id);
    }

    private DeepValleyItemText() {}
}
