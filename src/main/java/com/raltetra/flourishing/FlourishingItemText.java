/*
 * Builds the ordered tooltip lines for one of two growth items, with the flower flag choosing
 * which. Each number comes from value(), which takes a config default and passes it through
 * TooltipConfigSync under a "floral." prefix. It is then formatted by n or percent and inserted
 * into a line keyed by the item prefix plus an index. The keys are built by concatenation, so each
 * index and suffix used here must exist as a translation key.
 */
package com.raltetra.flourishing;

import com.raltetra.abyss.RainTooltips;
import com.raltetra.config.FlourishingGrowthConfig;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.network.TooltipConfigSync;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class FlourishingItemText {
    /**
     * A fixed set of growth keys read FlourishingGrowthConfig, and every other key reads
     * FlourishingItemsConfig. The result serves only as the fallback for
     * TooltipConfigSync.decimal.
     */
    private static double value(String key) {
        double fallback = switch (key) {
            case "growth.radius" -> FlourishingGrowthConfig.RADIUS.get();
            case "growth.height" -> FlourishingGrowthConfig.HEIGHT.get();
            case "growth.interval" -> FlourishingGrowthConfig.INTERVAL.get();
            case "resistanceLevel" -> FlourishingGrowthConfig.RESISTANCE_LEVEL.get();
            case "mistletoe.maxLevel" -> FlourishingGrowthConfig.MAX_LEVEL.get();
            default -> FlourishingItemsConfig.get(key);
        };
        return TooltipConfigSync.decimal("floral." + key, fallback);
    }

    /**
     * stripTrailingZeros with toPlainString turns 3.0 into "3", and 100.0 into "100" rather than
     * "1E+2".
     */
    private static String n(double v) { return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString(); }
    /**
     * Moving the point two places shows a fraction as a percent number, so 0.05 becomes "5".
     */
    private static String percent(String key) { return BigDecimal.valueOf(value(key)).movePointRight(2).stripTrailingZeros().toPlainString(); }
    private static Component line(String key, Object... args) {
        return RainTooltips.coloredLine(Component.m_237110_("tooltip.the_long_travail.growth_items." + key, args)
            .m_130938_(s -> s.m_178520_(12093264)));
    }

    public static List<Component> details(boolean flower) {
        List<Component> out = new ArrayList<>();
        String id = flower ? "everlasting_flower." : "mistletoe.";
        if (!flower) {
            out.add(line(id + 0, n(value("mistletoe.durationSeconds"))));
            out.add(line(id + 1, percent("mistletoe.speedBonusPerLevel"), percent("mistletoe.damageBonusPerLevel"), percent("mistletoe.damageReductionPerLevel")));
            out.add(line(id + 2, n(value("mistletoe.durationSeconds")), n(value("mistletoe.maxLevel"))));
            out.add(line(id + 3));
            out.add(Component.m_237119_());
            out.add(line(id + 4, percent("mistletoe.expiryDamagePerLevel")));
            final double chance = value("mistletoe.lootChancePerLevel");
            // This is the first level where level times chance reaches 1, so a chance of 0.3 gives
            // ceil(3.33), which is 4. A zero or negative chance gives MAX_VALUE, so the roll_only
            // line is chosen.
            final int guaranteedLevel = chance > 0.0 ? (int) Math.ceil(1.0 / chance) : Integer.MAX_VALUE;
            if ((double) guaranteedLevel <= value("mistletoe.maxLevel")) {
                out.add(line(id + 5, percent("mistletoe.lootChancePerLevel"), guaranteedLevel));
            } else {
                out.add(line(id + "roll_only", percent("mistletoe.lootChancePerLevel")));
            }
            out.add(line(id + 6));
            out.add(Component.m_237119_());
            out.add(line(id + 7));
        } else {
            out.add(line(id + 0, n(value("growth.radius")), n(value("growth.height"))));
            out.add(line(id + 1));
            out.add(Component.m_237119_());
            out.add(line(id + 2));
            // The interval is divided by 20 ticks per second, so 40 gives "2" and exactly 20 uses
            // the every_second line.
            double seconds = value("growth.interval") / 20.0;
            out.add(seconds == 1.0 ? line(id + "every_second") : line(id + 3, n(seconds)));
            out.add(Component.m_237119_());
            out.add(line(id + 4));
            // The cast truncates the value. Levels 1 to 5 show as Roman numerals, and others such
            // as 0 or 7 show as plain digits.
            int resistance = (int) value("resistanceLevel");
            String level = resistance >= 1 && resistance <= 5
                ? new String[] {"Ⅰ","Ⅱ","Ⅲ","Ⅳ","Ⅴ"}[resistance - 1] : Integer.toString(resistance);
            out.add(line(id + 5, percent("everlasting_flower.malice.resistanceChance"), level, n(value("everlasting_flower.malice.resistanceSeconds"))));
            out.add(line(id + 6, percent("everlasting_flower.malice.speedBonus"), percent("everlasting_flower.malice.damageReduction")));
            out.add(Component.m_237119_());
            out.add(line(id + 7));
            out.add(line(id + 8, percent("everlasting_flower.witness.repeatChance")));
            out.add(line(id + 9, percent("everlasting_flower.witness.damageBonus")));
            out.add(Component.m_237119_());
            for (int i = 10; i <= 14; i++) out.add(line(id + i));
        }
        return out;
    }

    private FlourishingItemText() {}
}
