/*
 * One-time upgrade of the_long_travail/general.toml that adds the lorentz_fantasy relic to End
 * City treasure loot. It does nothing if the file is absent or the upgrades.boundlessRelics marker
 * is already 1 or more. Otherwise it backs the file up, edits the list in memory and writes it
 * back through ConfigFileIO with the marker set.
 */
package com.raltetra.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.raltetra.RalteTra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies schema changes by adding missing subconfig entries without overwriting edited values.
 */
public final class ConfigUpgrade {

    public static void boundless(Path configDir) throws IOException {
        Path path = configDir.resolve("the_long_travail/general.toml");
        if (!Files.exists(path)) return;
        CommentedConfig cfg = ConfigFileIO.read(path);
        Object version = cfg.get("upgrades.boundlessRelics");
        if (version instanceof Number n && n.intValue() >= 1) return;

        Path backup = path.resolveSibling("general.toml.pre-boundless-relics.bak");
        // The backup is made only if none exists, so a rerun keeps the first copy.
        if (!Files.exists(backup)) Files.copy(path, backup);

        Object chests = cfg.get("loot.tables");
        if (chests instanceof Config tables) {
            // The key goes in as a one-element list so that the whole string is read as a single
            // key, not as a dotted path.
            Object value = tables.get(List.of("minecraft:chests/end_city_treasure"));
            if (value instanceof Config eachChest) {
                Object items = eachChest.get("items");
                // The match is exact and in order, so any reordered or edited list counts as
                // customized and is left as it is.
                if (items instanceof List<?> list && list.equals(List.of(
                        "the_long_travail:icarus|2|1|1",
                        "the_long_travail:free_and_easy_wandering|3|1|1",
                        "the_long_travail:star_voice|2|1|1"))) {
                    var updated = new ArrayList<Object>(list);
                    updated.add("the_long_travail:lorentz_fantasy|3|1|1");
                    eachChest.set("items", updated);
                } else if (items instanceof List<?> list && list.stream()
                        .noneMatch(x -> x.toString().startsWith("the_long_travail:lorentz_fantasy|"))) {
                    // The warning is logged only when a customized list lacks the new relic.
                    RalteTra.LOGGER.warn(
                            "Custom End City loot preserved; add the_long_travail:lorentz_fantasy manually if desired: {}",
                            path);
                }
            }
        }

        // The marker is set whatever happened to the loot list, so later runs return early and the
        // warning is not repeated.
        cfg.set("upgrades.boundlessRelics", 1);
        ConfigFileIO.write(path, cfg);
    }

    private ConfigUpgrade() {}
}
