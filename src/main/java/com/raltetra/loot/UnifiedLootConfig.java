/*
 * Defines the loot.tables config value: a map from loot table id to a chance and a list of
 * "item_id|weight|min|max" entries. define must run on the spec builder before TABLES is read. The
 * defaults are three chest tables sharing the same six theme items and an End city table of five
 * relics. valid rejects the whole value if any single key, chance or entry is malformed.
 */
package com.raltetra.loot;

import com.electronwill.nightconfig.core.Config;
import com.raltetra.config.storage.ConfigValidation;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The chest loot this mod adds, in general.toml: one table per loot table id, each with a chance
 * and "item_id|weight|min|max" entries.
 */
public final class UnifiedLootConfig {
    /**
     * Null until define has run on the builder.
     */
    public static ModConfigSpec.ConfigValue<Config> TABLES;

    /**
     * themeItems gives all six of these the same weight.
     */
    private static final List<String> THEME_ITEMS = List.of("moon_toad_pastry", "sea_in_a_bottle", "horizon_theory",
            "last_affairs", "living_flesh", "holy_fool");

    public static void define(ModConfigSpec.Builder b) {
        TABLES = b.comment("箱子战利品：每个战利品表ID下，chance为额外抽取一次的概率，items为“物品ID|权重|最少数量|最多数量”。",
                        "Chest loot: under each loot table ID, chance is the chance of one extra draw and items lists \"item_id|weight|min|max\".")
                .define("loot.tables", UnifiedLootConfig::defaults, UnifiedLootConfig::valid);
    }

    /** The default tables; a fresh copy each call. */
    public static Config defaults() {
        Config tables = Config.inMemory();
        // Within one table all six share one weight, so each is equally likely whether that weight
        // is 1 or 3.
        tables.set(List.of("minecraft:chests/village/village_temple"), table(0.2, themeItems(1)));
        tables.set(List.of("minecraft:chests/desert_pyramid"), table(0.2, themeItems(3)));
        tables.set(List.of("minecraft:chests/jungle_temple"), table(0.2, themeItems(3)));
        // The weights sum to 12, so icarus wins the extra draw 2 times in 12 and lorentz_fantasy 3
        // times in 12.
        tables.set(List.of("minecraft:chests/end_city_treasure"), table(0.25, List.of(
                "the_long_travail:icarus|2|1|1",
                "the_long_travail:free_and_easy_wandering|3|1|1",
                "the_long_travail:star_voice|2|1|1",
                "the_long_travail:lorentz_fantasy|3|1|1",
                "the_long_travail:holy_fool|2|1|1")));
        return tables;
    }

    private static List<String> themeItems(int weight) {
        // For example, themeItems(3) gives "the_long_travail:moon_toad_pastry|3|1|1", always a
        // count of exactly one.
        return THEME_ITEMS.stream().map(id -> "the_long_travail:" + id + "|" + weight + "|1|1").toList();
    }

    private static Config table(double chance, List<String> items) {
        // Each table is its own nested config, holding a "chance" key and an "items" key.
        Config table = Config.inMemory();
        table.set("chance", chance);
        table.set("items", items);
        return table;
    }

    /** Each table needs a chance (a number from 0 to 1, or text that validation converts to one) and valid entries. */
    private static boolean valid(Object value) {
        // Anything other than a nested config fails the whole value, not just one table.
        if (!(value instanceof Config tables)) return false;
        for (Map.Entry<String, Object> entry : tables.valueMap().entrySet()) {
            // Each key must parse as a resource location and map to a nested table.
            if (!(entry.getValue() instanceof Config table) || ResourceLocation.tryParse(entry.getKey()) == null) return false;
            Object chance = table.get("chance");
            if (!validChance(chance)) return false;
            if (!(table.get("items") instanceof List<?> items) || !items.stream().allMatch(UnifiedLootConfig::validEntry)) return false;
        }
        return true;
    }

    private static boolean validChance(Object chance) {
        try {
            double c = ConfigValidation.number(chance).doubleValue();
            // Both ends are inclusive: 0 and 1 pass, 1.5 fails.
            return c >= 0 && c <= 1;
        } catch (IllegalArgumentException invalid) {
            return false;
        }
    }

    private static boolean validEntry(Object value) {
        if (!(value instanceof String entry)) return false;
        String[] parts = entry.split("\\|", -1);
        // The limit of -1 keeps trailing empty fields, so "a:b|1|1|" splits into four parts and
        // then fails on the empty max. An id without a colon, such as "stone", is refused here
        // even though tryParse would accept it.
        if (parts.length != 4 || !parts[0].contains(":") || ResourceLocation.tryParse(parts[0].trim()) == null) return false;
        try {
            int weight = Integer.parseInt(parts[1].trim()), min = Integer.parseInt(parts[2].trim()), max = Integer.parseInt(parts[3].trim());
            // "x:y|2|1|3" passes; "x:y|2|3|1" fails because max is below min, and a weight of 0
            // fails as well.
            return weight > 0 && min > 0 && max >= min;
        } catch (NumberFormatException invalid) {
            // Text that is not a whole number, such as "1.5", rejects the entry.
            return false;
        }
    }

    private UnifiedLootConfig() {
    }
}
