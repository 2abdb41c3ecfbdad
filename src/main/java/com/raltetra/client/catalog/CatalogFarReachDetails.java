/*
 * Builds the detail lines for far-reach theme items, using one switch case per item id. Each case
 * adds translated lines, optional section headings and bullet groups, and fills numbers from
 * server-synced config through n(). horizon_theory is handed to CatalogThemeItemDetails instead.
 */
package com.raltetra.client.catalog;

import com.raltetra.client.TooltipTranslations;
import com.raltetra.config.FarReachItemsConfig;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.config.SunBladeConfig;
import com.raltetra.network.TooltipConfigSync;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class CatalogFarReachDetails {
    private static Component line(String key, Object... args) {
        return TooltipTranslations.text("gui.the_long_travail.catalog.far." + key, args);
    }

    /**
     * Adds an empty line before each heading so sections are visually separated.
     */
    private static void section(List<Component> lines, String key) {
        lines.add(Component.empty());
        lines.add(CatalogTextStyle.heading(line(key)));
    }

    /**
     * The fallback comes from the config class chosen by key prefix: sun_chaser keys use
     * SunBladeConfig, don_quixote and babel keys use FarReachRelicsConfig, and
     * icarus.igniteSeconds uses its own setting. The synced value is looked up under "sunBlade."
     * for sun_chaser keys and "farItem." for all others.
     */
    private static String n(String key, int scale) {
        double fallback = key.startsWith("sun_chaser.") ? SunBladeConfig.value(key)
                : key.startsWith("don_quixote.") || key.startsWith("babel.") ? FarReachRelicsConfig.value(key)
                : key.equals("icarus.igniteSeconds") ? FarReachItemsConfig.IGNITE_SECONDS.get()
                : FarReachItemsConfig.get(key);
        double value = TooltipConfigSync.decimal((key.startsWith("sun_chaser.") ? "sunBlade." : "farItem.") + key, fallback);
        // BigDecimal keeps the scaling exact and prints it without exponent or trailing zeros, so
        // 0.15 with scale 100 becomes "15", not "15.000000000000002".
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(scale)).stripTrailingZeros().toPlainString();
    }

    /**
     * Passes line as the formatter that CatalogTextStyle.bullets uses to render its items.
     */
    private static void bullets(List<Component> lines, Component... items) {
        CatalogTextStyle.bullets(lines, Arrays.asList(items), (key, args) -> line(key, args));
    }

    public static List<Component> details(String id) {
        // byId throws if horizon_theory was left out of the catalogue by ItemRegistrationConfig.
        if (id.equals("horizon_theory")) return CatalogThemeItemDetails.details(id, CatalogEntries.byId(id).stack());
        var lines = new ArrayList<Component>();
        switch (id) {
            case "golden_age" -> {
                lines.add(line("gold.0"));
                lines.add(Component.empty());
                lines.add(line("gold.1"));
                lines.add(line("gold.2", n("golden_age.waterTime",1), n("golden_age.range",1)));
                section(lines,"gold.malice"); lines.add(line("gold.3", n("golden_age.enchantmentChance",100)));
                section(lines,"gold.witness"); lines.add(line("gold.4", n("golden_age.foodChance",100)));
            }
            case "icarus" -> {
                lines.add(line("icarus.0"));
                bullets(lines,line("icarus.1"),line("icarus.2"),line("icarus.3",n("icarus.igniteSeconds",1)));
                lines.add(line("icarus.4"));
                section(lines,"malice"); lines.add(line("icarus.5",n("icarus.malicePeak",100)));
                // The sunny-day peak is the sum of the two percentages already formatted by n();
                // for example "30" and "20" give "50".
                String peak = new BigDecimal(n("icarus.malicePeak",100)).add(new BigDecimal(n("icarus.sunnyExtraPeak",100))).stripTrailingZeros().toPlainString();
                lines.add(line("icarus.6",peak));
                section(lines,"witness"); bullets(lines,line("icarus.7"),line("icarus.8",n("icarus.witnessBonus",100)));
            }
            case "don_quixote" -> {
                lines.add(line("quixote.0"));
                bullets(lines,line("quixote.1",n("don_quixote.sizeFactor",100)),line("quixote.size_cap",n("don_quixote.maxBonus",100)));
                section(lines,"malice"); bullets(lines,line("quixote.2",n("don_quixote.healthRatio",1),n("don_quixote.trueFraction",100)),line("quixote.4",n("don_quixote.strikeInterval",1)));
                section(lines,"witness"); bullets(lines,line("quixote.3",n("don_quixote.witnessThreshold",100),n("don_quixote.reduction",100),n("don_quixote.duration",1)),line("quixote.4",n("don_quixote.cooldown",1)));
            }
            case "tower_of_babel" -> {
                lines.add(line("babel.0")); lines.add(line("babel.1")); section(lines,"malice");
                bullets(lines,line("babel.2",n("babel.priceFactor",100)),line("babel.3",n("babel.restockRange",1),n("babel.restockSeconds",1),n("babel.restocksPerDay",1))); lines.add(line("babel.4")); lines.add(line("babel.5"));
            }
            case "sun_chaser" -> {
                lines.add(line("sun.0")); bullets(lines,line("sun.1"),line("sun.2",n("sun_chaser.healing",1))); section(lines,"malice");
                bullets(lines,line("sun.4",n("sun_chaser.projectileBonus",100)),line("sun.3",n("sun_chaser.lootingBonusPerLevel",100)),line("sun.5",n("sun_chaser.burningBonus",100))); section(lines,"witness");
                bullets(lines,line("sun.6",n("sun_chaser.suppressionSeconds",1)),line("sun.7",n("sun_chaser.strikeFraction",100),n("sun_chaser.strikeCooldownSeconds",1)));
            }
            // Any far-reach id without a case throws, so a new FAR_REACH entry in CatalogEntries
            // needs a matching case here.
            default -> throw new IllegalArgumentException(id);
        }
        return lines;
    }
    private CatalogFarReachDetails() {}
}
