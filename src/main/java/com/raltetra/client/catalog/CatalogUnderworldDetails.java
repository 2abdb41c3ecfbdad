/*
 * Builds the catalogue detail text for a fixed set of underworld item ids, as a list of chat
 * components. Each branch of details adds headings, sections that start with a blank line, plain
 * lines and bullet rows, all translated under one shared key prefix. Figures inside the lines come
 * either from UnderworldRelicText or from config decimals read through TooltipConfigSync, with a
 * local config value as the fallback. One id is handed to CatalogThemeItemDetails instead, and any
 * unknown id throws.
 */
package com.raltetra.client.catalog;

import com.raltetra.client.TooltipTranslations;
import com.raltetra.config.SunBladeConfig;
import com.raltetra.config.UnderworldItemsConfig;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.underworld.UnderworldRelicText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class CatalogUnderworldDetails {
    /**
     * Callers pass only the key suffix, such as "king.heal"; args fill the translation's
     * placeholders.
     */
    private static Component line(String key, Object... args) {
        return TooltipTranslations.text("gui.the_long_travail.catalog.underworld." + key, args);
    }

    private static void heading(List<Component> out, String key) {
        out.add(CatalogTextStyle.heading(line(key)));
    }

    /**
     * The blank line keeps sections apart. Each entry's first heading calls heading directly, so
     * the list never opens with an empty row.
     */
    private static void section(List<Component> out, String key) {
        out.add(Component.empty());
        heading(out, key);
    }

    /**
     * Also hands this class's line method to CatalogTextStyle, so any text it builds from a key
     * uses the same underworld prefix.
     */
    private static void bullets(List<Component> out, Component... rows) {
        CatalogTextStyle.bullets(out, Arrays.asList(rows), CatalogUnderworldDetails::line);
    }

    /**
     * The scale is applied before formatting, so a scale of 100 turns a fraction into a percent
     * figure: a shown value of 0.25 becomes 25.
     */
    private static String relic(String key, int scale) {
        return UnderworldRelicText.number(UnderworldRelicText.shown(key) * scale);
    }

    private static String blade(String key) {
        return blade(key, 1);
    }

    /**
     * The key is namespaced twice. For example, "physicalBonus" is read as synced
     * "sunBlade.kagotsurube.physicalBonus", with a fallback to
     * SunBladeConfig.value("kagotsurube.physicalBonus").
     */
    private static String blade(String key, int scale) {
        String full = "kagotsurube." + key;
        return UnderworldRelicText.number(TooltipConfigSync.decimal("sunBlade." + full,
                SunBladeConfig.value(full)) * scale);
    }

    /**
     * Returns a new mutable list on each call. Throws IllegalArgumentException for ids not handled
     * here. id must be non-null, since equals is called on it.
     */
    public static List<Component> details(String id) {
        // Returns the theme item renderer's list, built from the stack of the catalogue entry,
        // instead of building one here.
        if (id.equals("living_flesh")) return CatalogThemeItemDetails.details(id, CatalogEntries.byId(id).stack());
        List<Component> out = new ArrayList<>();
        switch (id) {
            case "a_thousand_years_later" -> {
                heading(out, "malice");
                // The wither bonus is a fraction multiplied by 100 for display; the synced value
                // wins over the local config.
                out.add(line("thousand.malice", UnderworldRelicText.number(100.0 * TooltipConfigSync.decimal(
                        "underworldItem.wither", UnderworldItemsConfig.WITHER_BONUS.get()))));
                section(out, "witness");
                out.add(line("thousand.witness"));
            }
            case "book_of_the_dead" -> {
                out.add(line("book.base"));
                out.add(line("book.hardcore"));
                section(out, "malice");
                out.add(line("book.conditions"));
                bullets(out, line("book.effects"), line("book.damage"));
                out.add(Component.empty());
                out.add(line("book.exclusions"));
            }
            case "demon_king_of_the_sixth_heaven" -> {
                heading(out, "malice");
                // The three figures here are scaled by 100 as percents, while "king.overlord"
                // below is shown unscaled.
                bullets(out,
                        line("king.burning", relic("king.burningBonus", 100)),
                        line("king.heal", relic("king.lifesteal", 100)),
                        line("king.undead", relic("king.undeadReduction", 100)));
                section(out, "witness");
                bullets(out,
                        line("king.overlord", relic("king.overlord", 1)),
                        line("king.environment", relic("king.environmentBonus", 100)));
                out.add(line("king.overlap"));
            }
            case "myriad_souls_banner" -> {
                out.add(line("banner.base", relic("banner.capacity", 1)));
                out.add(line("banner.persistence"));
                section(out, "malice");
                out.add(line("banner.malice", relic("banner.maliceCriticalPerSoul", 100)));
                section(out, "witness");
                bullets(out,
                        line("banner.insight", relic("banner.insightPerSoul", 1), relic("banner.insightCap", 1)),
                        line("banner.critical", relic("banner.witnessCriticalPerSoul", 100)));
            }
            case "kagotsurube" -> {
                // The same witherSeconds value fills both the base line and the extend line.
                out.add(line("blade.base", blade("witherSeconds")));
                out.add(line("blade.extend", blade("witherSeconds")));
                out.add(line("blade.infinite"));
                section(out, "malice");
                out.add(line("blade.direct_strike"));
                section(out, "witness");
                bullets(out,
                        line("blade.physical_bonus", blade("physicalBonus", 100)),
                        line("blade.insight", blade("insight")),
                        line("blade.overlord", blade("overlord")));
            }
            default -> throw new IllegalArgumentException(id);
        }
        return out;
    }

    private CatalogUnderworldDetails() {
    }
}
