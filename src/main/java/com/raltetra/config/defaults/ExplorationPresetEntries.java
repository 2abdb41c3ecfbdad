/*
 * Merges a preset's ids into a list-valued pool once, guarded by a boolean marker key. Ids the
 * predicate rejects are skipped. Each added id carries a generated `@kind.` label and a weight of
 * 1.
 */
package com.raltetra.config.defaults;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

/// 探索保障池的默认项合入；每个标记只合入一次。
final class ExplorationPresetEntries {
    static boolean apply(CommentedConfig config, String pool, List<String> preset,
                         String marker, String kind, boolean present,
                         Predicate<String> exists) {
        // Leaves the marker false when nothing could be added, so a later start with the ids
        // registered can still merge.
        if (!present || Boolean.TRUE.equals(config.get(marker))
                || preset.stream().noneMatch(exists)) {
            return false;
        }
        List<String> entries = new ArrayList<>((Collection<String>) config.get(pool));
        var configured = new HashSet<String>();
        for (var entry : entries) {
            // Pool entries are `id|label|weight`, and only the trimmed text before the first `|`
            // counts as the id. For example, `foo:bar|@biome.foo.bar|1` becomes the id `foo:bar`.
            configured.add(entry.split("\\|", -1)[0].trim());
        }
        for (var entry : preset) {
            if (!exists.test(entry) || !configured.add(entry)) continue;
            entries.add(entry + "|@" + kind + "." + entry.replace(':', '.') + "|1");
        }
        config.set(pool, entries);
        // The marker is set even when every id was already configured.
        config.set(marker, true);
        return true;
    }

    private ExplorationPresetEntries() {}
}
