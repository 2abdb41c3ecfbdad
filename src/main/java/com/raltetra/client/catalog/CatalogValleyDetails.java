/*
 * Builds catalogue detail text for deep valley items, plus the body text of two lantern glossary
 * cards. details switches on the id and adds headings, blank-line sections, lines and bullets
 * under the valley translation prefix. Figures are formatted by number and percent. Values come
 * from DeepValleyItemsConfig.shown, or from TooltipConfigSync with a local config default as the
 * fallback; this covers the lantern, azrael and tremor blacklist figures.
 */
package com.raltetra.client.catalog;

import com.raltetra.client.TooltipTranslations;
import com.raltetra.config.AzraelConfig;
import com.raltetra.config.DeepValleyItemsConfig;
import com.raltetra.config.SwordLanternConfig;
import com.raltetra.network.TooltipConfigSync;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public final class CatalogValleyDetails {
    private static Component line(String key, Object... args) {
        return TooltipTranslations.text("gui.the_long_travail.catalog.valley." + key, args);
    }

    /**
     * Rounds half-up to six decimal places, then strips trailing zeros. For example, 0.07 * 100
     * evaluates to 7.000000000000001 and is shown as "7". toPlainString stops a value of 10 from
     * printing as "1E+1" once its zeros are stripped.
     */
    private static String number(double value) {
        return BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Percent text is the value times 100, passed through the same rounding.
     */
    private static String percent(double value) {
        return number(value * 100.0);
    }

    private static double value(String key) {
        return DeepValleyItemsConfig.shown(key);
    }

    private static String stat(String key) {
        return percent(value("phosphophyllite." + key));
    }

    /**
     * Picks the local SwordLanternConfig value that matches the key, then prefers the synced
     * "swordLantern.<key>" value. An unknown key throws even when a synced value exists.
     */
    private static double lantern(String key) {
        double fallback = switch (key) {
            case "memory" -> SwordLanternConfig.MEMORY.get();
            case "timeout" -> SwordLanternConfig.TIMEOUT.get();
            case "duration" -> SwordLanternConfig.DURATION.get();
            case "radius" -> SwordLanternConfig.RADIUS.get();
            case "crowdMinimum" -> SwordLanternConfig.CROWD_MINIMUM.get();
            case "aloneBonus" -> SwordLanternConfig.ALONE_BONUS.get();
            case "crowdBonus" -> SwordLanternConfig.CROWD_BONUS.get();
            case "undeadBonus" -> SwordLanternConfig.UNDEAD_BONUS.get();
            case "prolongedBonus" -> SwordLanternConfig.PROLONGED_BONUS.get();
            case "lowHealthBonus" -> SwordLanternConfig.LOW_HEALTH_BONUS.get();
            case "health" -> SwordLanternConfig.HEALTH.get();
            default -> throw new IllegalArgumentException(key);
        };
        return TooltipConfigSync.decimal("swordLantern." + key, fallback);
    }

    /**
     * Only "lantern_enemies" shows the memory value; any other glossary id shows the timeout
     * value.
     */
    public static Component card(String id) {
        String key = id.equals("lantern_enemies") ? "memory" : "timeout";
        return TooltipTranslations.text("gui.the_long_travail.catalog.glossary." + id + ".body", number(lantern(key)));
    }

    private static void heading(List<Component> out, String key) {
        out.add(CatalogTextStyle.heading(line(key)));
    }

    private static void section(List<Component> out, String key) {
        out.add(Component.empty());
        heading(out, key);
    }

    private static void bullets(List<Component> out, Component... rows) {
        CatalogTextStyle.bullets(out, Arrays.asList(rows), CatalogValleyDetails::line);
    }

    /**
     * Returns a new mutable list on each call. "last_affairs" is handed to the theme item
     * renderer, and unknown ids throw IllegalArgumentException.
     */
    public static List<Component> details(String id) {
        if (id.equals("last_affairs")) return CatalogThemeItemDetails.details(id, CatalogEntries.byId(id).stack());
        List<Component> out = new ArrayList<>();
        switch (id) {
            case "azrael" -> {
                heading(out, "malice");
                out.add(line("azrael.0", percent(TooltipConfigSync.decimal("azrael.malice", AzraelConfig.MALICE.get()))));
                out.add(line("azrael.1"));
                section(out, "witness");
                // Target chance and self chance are both passed to one line, in that order.
                out.add(line("azrael.2", percent(TooltipConfigSync.decimal("azrael.target", AzraelConfig.targetChance())),
                        percent(TooltipConfigSync.decimal("azrael.self", AzraelConfig.selfChance()))));
                out.add(line("azrael.3"));
            }
            case "sword_and_lantern" -> {
                out.add(line("lantern.0"));
                out.add(line("lantern.1"));
                out.add(line("lantern.2"));
                section(out, "lantern.heading");
                bullets(out,
                        line("lantern.3", percent(lantern("aloneBonus"))),
                        line("lantern.4", number(lantern("crowdMinimum")), percent(lantern("crowdBonus"))),
                        line("lantern.5", percent(lantern("undeadBonus"))),
                        line("lantern.6", number(lantern("duration") / 60.0), percent(lantern("prolongedBonus"))),
                        line("lantern.7", percent(lantern("health")), percent(lantern("lowHealthBonus"))));
                out.add(line("lantern.8", number(lantern("radius"))));
            }
            case "phosphophyllite" -> {
                out.add(line("phos.intro")); out.add(Component.empty());
                heading(out, "malice");
                out.add(line("phos.malice", stat("maliceAttributes"), stat("maliceDamage")));
                section(out, "witness");
                bullets(out, line("phos.stats", stat("witnessAttributes"), stat("witnessDamage")),
                        line("phos.heal" + (DeepValleyItemsConfig.healingRequiresHealthLossDisplay() ? ".health_loss" : ""),
                                stat("healChance"), stat("healFraction")));
                out.add(line("phos.end"));
            }
            case "underground_velvet" -> {
                double ore = value("underground_velvet.oreChance");
                double mine = value("underground_velvet.mineshaftChance");
                double city = value("underground_velvet.cityChance");
                // The divisor is at least 1, so the chances are only rescaled when mine + city
                // exceeds 1. With mine 0.6 and city 0.6, the divisor is 1.2, so each shows 50% and
                // none shows 0%. With mine 0.2 and city 0.3, the lines show 20%, 30% and 50%.
                double divisor = Math.max(1.0, mine + city);
                heading(out, "velvet.0");
                // The ingot share is the complement of the ore chance: an ore chance of 0.3 shows
                // 30% and 70%.
                bullets(out, line("velvet.ore", percent(ore)), line("velvet.ingot", percent(1.0 - ore)));
                section(out, "with_malice");
                // The line is copied into a mutable component so it can be recoloured and given an
                // insertion value.
                out.add(line("velvet.roll").copy()
                        .withStyle(s -> s.withColor(0xFFD84D).withInsertion("the_long_travail:emphasis")));
                bullets(out, line("velvet.mine", percent(mine / divisor)),
                        line("velvet.city", percent(city / divisor)),
                        line("velvet.none", percent(Math.max(0.0, 1.0 - (mine + city) / divisor))));
                section(out, "with_witness");
                out.add(line("velvet.exp"));
            }
            case "high_frequency_tremor" -> {
                out.add(line("tremor.0"));
                bullets(out, line("tremor.durability"), line("tremor.harvest"), line("tremor.speed"),
                        line("tremor.collection"));
                out.add(line("tremor.1")); section(out, "malice");
                out.add(line("tremor.2")); out.add(line("tremor.3")); section(out, "witness");
                out.add(line("tremor.4"));
                // Prefers the synced blacklist and falls back to the local config list.
                List<? extends String> ids = TooltipConfigSync.pool("deepValley.tremorBlacklist",
                        DeepValleyItemsConfig.TREMOR_BLACKLIST.get());
                MutableComponent names = Component.empty();
                for (String raw : ids) {
                    // A separator goes before every name except the first; the name component's
                    // sibling list tracks whether anything has been appended yet.
                    if (!names.getSiblings().isEmpty()) names.append(line("separator"));
                    // tryParse gives null for malformed ids. Those ids, and ids missing from the
                    // block registry, are shown as their raw string.
                    ResourceLocation key = ResourceLocation.tryParse(raw);
                    Component name = key != null && BuiltInRegistries.BLOCK.containsKey(key)
                            ? BuiltInRegistries.BLOCK.get(key).getName() : Component.literal(raw);
                    names.append(name.copy().withStyle(s -> s.withColor(0xFF5555)
                            .withInsertion("the_long_travail:blacklist_name")));
                }
                // An empty blacklist shows the "none" text instead of an empty name list.
                if (ids.isEmpty()) names.append(line("none"));
                out.add(line("tremor.blacklist", names));
            }
            default -> throw new IllegalArgumentException(id);
        }
        return out;
    }

    private CatalogValleyDetails() {
    }
}
