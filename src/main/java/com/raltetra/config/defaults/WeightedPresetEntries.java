package com.raltetra.config.defaults;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

/// 带权重的预设条目（"id|等级|权重"）合入；每个标记只合入一次。
final class WeightedPresetEntries {
    /**
     * Adds the eligible preset entries whose id the pool lacks, then sets the marker true.
     *
     * @param entries preset entries "id|max|weight", added unchanged
     * @param eligible tested with the id only (the trimmed text before the first '|')
     * @return whether the config changed; false leaves the marker as it was, so a later start
     *     retries
     */
    static boolean apply(CommentedConfig config, String pool, List<String> entries,
                         String marker, boolean present, Predicate<String> eligible) {
        // Nothing is written when the mod is absent, the marker is already true, no preset id is
        // eligible, or the pool is not a list (validation restores it on the next load).
        if (!present || Boolean.TRUE.equals(config.get(marker))
                || entries.stream().noneMatch(entry -> eligible.test(id(entry)))
                || !(config.get(pool) instanceof List<?> current)) {
            return false;
        }
        var merged = new ArrayList<Object>(current);
        var configured = new HashSet<String>();
        // An existing entry blocks a preset entry by id alone, so the user's level and weight win.
        for (var entry : current) {
            configured.add(id(String.valueOf(entry)));
        }
        for (var entry : entries) {
            var id = id(entry);
            if (eligible.test(id) && configured.add(id)) {
                merged.add(entry);
            }
        }
        config.set(pool, merged);
        // Set even when every eligible id was already present; a user's later removal then sticks.
        config.set(marker, true);
        return true;
    }

    /// "goety:fortunate|1|1" gives "goety:fortunate".
    private static String id(String entry) {
        return entry.split("\\|", 2)[0].trim();
    }

    private WeightedPresetEntries() {}
}
