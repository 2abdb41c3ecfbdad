/*
 * Builds the translated text lines for the catalog's flourishing pages and for the glossary's
 * floral growth card, filling each line with numbers taken from config. `details` picks a fixed
 * run of lines for an entry id, built through `line`, `condition`, `n` and `p`. `n` and `p` both
 * read `value`, which takes a local config fallback for the key and resolves it through
 * `TooltipConfigSync` under a "floral."-prefixed key. One id is passed on to the theme item
 * details, and any id not in the switch throws.
 */
package com.raltetra.client.catalog;

import com.raltetra.client.TooltipTranslations;
import com.raltetra.config.FlourishingGrowthConfig;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.flourishing.Flower;
import com.raltetra.flourishing.FlowerDescriptions;
import com.raltetra.network.TooltipConfigSync;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

/**
 * Variable-substituted flourishing effect copy — one place for every number and percentage the
 * catalog shows. Values are read from {@code FlourishingGrowthConfig} /
 * {@code FlourishingItemsConfig} as fallbacks and resolved through {@link TooltipConfigSync}.
 */
public final class CatalogFlourishingDetails
{
    /**
     * Put in front of every key given to `line`, so "mistletoe.0" becomes
     * "gui.the_long_travail.catalog.floral.mistletoe.0"; the flower rows also use it to build each
     * flower's description key.
     */
    private static final String PREFIX = "gui.the_long_travail.catalog.floral.";

    private static Component line(String key, Object... args)
    {
        return TooltipTranslations.text(PREFIX + key, args);
    }

    /**
     * Config value for a flourishing key. Growth and level settings come from
     * {@code FlourishingGrowthConfig}, everything else from {@code FlourishingItemsConfig}; the
     * result is looked up in {@link TooltipConfigSync} under {@code floral.<key>} with that value
     * as the fallback.
     */
    private static double value(String key)
    {
        double fallback = switch (key) {
            case "mistletoe.maxLevel"    -> FlourishingGrowthConfig.MAX_LEVEL.get();
            case "growth.radius"         -> FlourishingGrowthConfig.RADIUS.get();
            case "growth.height"         -> FlourishingGrowthConfig.HEIGHT.get();
            case "growth.interval"       -> FlourishingGrowthConfig.INTERVAL.get();
            case "resistanceLevel"       -> FlourishingGrowthConfig.RESISTANCE_LEVEL.get();
            default                      -> FlourishingItemsConfig.get(key);
        };
        // The sync lookup adds its own prefix, so "growth.radius" is looked up as
        // "floral.growth.radius", while the config fallback used the bare key.
        return TooltipConfigSync.decimal("floral." + key, fallback);
    }

    /** Seconds/range as prose ("5.5", "4"). */
    private static String n(String key)
    {
        // Affection values use the shared flower number formatting; every other key goes through
        // the `BigDecimal` path below.
        if (key.startsWith("affection."))
            return FlowerDescriptions.number(value(key));
        // `BigDecimal.valueOf` starts from the double's shortest decimal form. Stripping zeros
        // turns 5.50 into "5.5", and `toPlainString` keeps 10.0 as "10" rather than the "1E+1"
        // that stripping alone would give.
        return BigDecimal.valueOf(value(key)).stripTrailingZeros().toPlainString();
    }

    /** A 0–1 fraction as a percent ("25"). */
    private static String p(String key)
    {
        if (key.startsWith("affection."))
            return FlowerDescriptions.percent(value(key));
        // Shifting the decimal point two places turns a fraction into percent digits with no
        // rounding: 0.25 gives "25", 0.125 gives "12.5", and 0.1 gives "10".
        return BigDecimal.valueOf(value(key))
            .movePointRight(2)
            .stripTrailingZeros()
            .toPlainString();
    }

    /**
     * The Glossary's "Floral Growth" card. The rate is drawn from config like everything else on
     * these pages, and when growth ticks once a second the card uses its own wording for that.
     */
    public static net.minecraft.network.chat.Component growthCard()
    {
        // Treats the configured interval as game ticks at 20 per second, so an interval of 40
        // gives 2.0 seconds.
        double seconds = value("growth.interval") / 20.0;
        // The exact comparison only matches an interval of exactly 20; any other value, such as 21
        // (1.05 seconds), uses the general body text.
        String key = seconds == 1.0
            ? "gui.the_long_travail.catalog.glossary.growth.every_second"
            : "gui.the_long_travail.catalog.glossary.growth.body";

        return com.raltetra.client.TooltipTranslations.text(key, FlowerDescriptions.number(seconds));
    }

    /** Mechanic lines for a flourishing page. */
    public static List<Component> details(String id)
    {
        // This entry is described by the theme item details instead.
        if (id.equals("moon_toad_pastry"))
        {
            // The theme details need the entry's item stack, so it is fetched from the catalog
            // entry with this id.
            return CatalogThemeItemDetails.details(id, CatalogEntries.byId(id).stack());
        }

        List<Component> out = new ArrayList<>();

        switch (id)
        {
            case "mistletoe" ->
            {
                out.add(line("mistletoe.0", n("mistletoe.durationSeconds")));
                out.add(line("mistletoe.1", n("mistletoe.durationSeconds"), n("mistletoe.maxLevel")));
                // Empty components act as blank spacer lines between the sections of a page.
                out.add(Component.empty());
                out.add(condition("mistletoe.heading"));
                out.add(line("mistletoe.2", p("mistletoe.speedBonusPerLevel")));
                out.add(line("mistletoe.3", p("mistletoe.damageBonusPerLevel")));
                out.add(line("mistletoe.4", p("mistletoe.damageReductionPerLevel")));
                out.add(Component.empty());
                out.add(condition("mistletoe.expiry"));
                out.add(line("mistletoe.5", p("mistletoe.expiryDamagePerLevel")));
                out.add(line("mistletoe.6", p("mistletoe.lootChancePerLevel")));
                out.add(Component.empty());
                out.add(line("mistletoe.7"));
                out.add(line("mistletoe.8"));
            }
            case "spring_corner" ->
            {
                out.add(line("spring.0"));
                out.add(line("spring.1"));
                out.add(Component.empty());
                out.add(condition("spring.heading"));
                // Flowers whose item is air are skipped. The remaining rows keep the order of
                // `Flower.values()`.
                Flower[] flowers = Arrays.stream(Flower.values())
                    .filter(f -> f.item() != Items.AIR)
                    .toArray(Flower[]::new);

                // The last row uses the "flower.last" key so the final entry can be worded
                // differently from the rows before it.
                for (int i = 0; i < flowers.length; i++)
                {
                    var f = flowers[i];
                    // The description is copied before styling, so the colour and insertion are
                    // set on the copy.
                    MutableComponent name = f.item().getDescription().copy()
                        .withStyle(s -> s.withColor(0xFFD84D)
                            .withInsertion("the_long_travail:flower_name"));

                    // For a flower that is shown as enabled, the tag argument is an empty
                    // component, so the row shows no disabled marker.
                    MutableComponent disabledTag = FlourishingItemsConfig.shownEnabled(f)
                            ? Component.empty()
                            : TooltipTranslations.text("gui.the_long_travail.catalog.floral.flower.disabled");

                    // The rows are built from every flower that has an item, so new flowers
                    // show up here without further changes.
                    out.add(line(
                        i == flowers.length - 1 ? "flower.last" : "flower.row",
                        name,
                        FlowerDescriptions.describe(f, PREFIX + "flower." + f.id),
                        disabledTag));
                }
            }
            case "everlasting_flower" ->
            {
                // Top level conditions (Always Active)
                out.add(line("everlasting.0", n("growth.radius"), n("growth.height")));
                out.add(line("everlasting.1"));
                out.add(Component.empty());
                
                // Malice Subsection
                out.add(condition("everlasting.malice"));
                // The cast truncates the configured level toward zero, so 2.7 becomes 2 before it
                // is formatted by `effectLevel`.
                int eff = (int) value("resistanceLevel");
                String rom = FlowerDescriptions.effectLevel(eff);

                out.add(line("everlasting.2", 
                        p("everlasting_flower.malice.resistanceChance"),
                        rom, 
                        n("everlasting_flower.malice.resistanceSeconds")));
                
                out.add(line("everlasting.3", 
                        p("everlasting_flower.malice.speedBonus"),
                        p("everlasting_flower.malice.damageReduction")));
                
                out.add(Component.empty());

                // Witness Subsection
                out.add(condition("everlasting.witness"));

                out.add(line("everlasting.4", 
                        p("everlasting_flower.witness.repeatChance")));
                
                out.add(line("everlasting.5", 
                        p("everlasting_flower.witness.damageBonus")));
            }
            case "immortal_bud" ->
            {
                out.add(line("bud.0"));
                out.add(line("bud.1"));
                out.add(line("bud.2"));
                out.add(Component.empty());
                out.add(line("bud.3"));

                // The synced blacklist, falling back to the local config value.
                List<? extends String> blacklist = TooltipConfigSync.pool("bud.blacklist",
                    FlourishingItemsConfig.BUD_BLACKLIST.get());
                // With an empty list, the blank line, the heading and the name row are all left
                // out.
                if (!blacklist.isEmpty())
                {
                    out.add(Component.empty());
                    out.add(line("bud.blacklist"));

                    // All names are appended to this one component, so the whole list is a single
                    // line of the page.
                    MutableComponent blocked = Component.empty();

                    for (int i = 0; i < blacklist.size(); i++)
                    {
                        String raw = blacklist.get(i);

                        // Entries that are not a known item id are shown as the raw text.
                        ResourceLocation rl = ResourceLocation.tryParse(raw);
                        Component name = rl != null && BuiltInRegistries.ITEM.containsKey(rl)
                            ? BuiltInRegistries.ITEM.get(rl).getDescription()
                            : Component.literal(raw);

                        // A separator goes before every entry except the first, so three entries
                        // get two separators.
                        if (i > 0)
                        {
                            blocked.append(line("bud.separator"));
                        }

                        blocked.append(name.copy().withStyle(s -> s.withColor(0xFF5555)
                            .withInsertion("the_long_travail:blacklist_name")));
                    }

                    out.add(blocked);
                }
            }
            case "affection" ->
            {
                out.add(line("affection.0"));
                out.add(line("affection.1"));
                out.add(line("affection.range", n("affection.range")));
                out.add(Component.empty());
                out.add(condition("affection.companion"));
                out.add(line("affection.2", p("affection.servantDamageBonus")));
                out.add(line("affection.3", p("affection.servantDamageReduction")));
                out.add(Component.empty());
                out.add(condition("affection.owner"));
                out.add(line("affection.4", p("affection.playerDamageBonus")));
                out.add(line("affection.5", p("affection.playerDamageReduction")));
                out.add(line("affection.6", p("affection.playerSpeedBonus")));
            }
            // Any id not listed above throws, with the id as the message.
            default -> throw new IllegalArgumentException(id);
        }

        return out;
    }

    private static Component condition(String key)
    {
        // Section headings are the same translated line, copied and tinted pale purple.
        return line(key).copy().withStyle(s -> s.withColor(0xC9B8FF));
    }

    private CatalogFlourishingDetails() {}
}
