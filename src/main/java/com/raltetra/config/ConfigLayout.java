/*
 * Copies a TOML config tree into a new insertion-ordered config whose keys follow a fixed
 * preferred order for each file and section. The entry point passes the bare file name and an
 * empty key path, then recursion extends the path so each nested section can look up its own
 * preferred list, copying values and comments key by key.
 */
package com.raltetra.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class ConfigLayout {
    static CommentedConfig arrange(Path file, UnmodifiableCommentedConfig source) {
        return arrange(file.getFileName().toString(), List.of(), source);
    }

    private static CommentedConfig arrange(
        String file,
        List<String> path,
        UnmodifiableCommentedConfig source
    ) {
        // A LinkedHashMap backing keeps keys in insertion order, which is what makes the chosen
        // order survive into the output.
        var result = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        // Preferred keys come first, any other keys follow in their source order.
        var keys = new ArrayList<>(preferred(file, path));
        for (var key : source.valueMap().keySet()) {
            if (!keys.contains(key)) {
                keys.add(key);
            }
        }
        for (var key : keys) {
            // Preferred keys absent from the source are skipped, so no entries are invented.
            if (!source.valueMap().containsKey(key)) {
                continue;
            }
            var value = source.valueMap().get(key);
            if (value instanceof UnmodifiableCommentedConfig child) {
                var childPath = new ArrayList<>(path);
                childPath.add(key);
                value = arrange(file, childPath, child);
            }
            // A single-element path keeps a key containing dots as one key rather than a nested
            // lookup.
            var entryPath = List.of(key);
            result.set(entryPath, value);
            var comment = source.getComment(entryPath);
            if (comment != null) {
                result.setComment(entryPath, comment);
            }
        }
        return result;
    }

    /**
     * At the root, "general.toml" and "client.toml" get their own lists and any other file name
     * gets travail then items; below the root only the travail section has an order.
     */
    private static List<String> preferred(String file, List<String> path) {
        if (path.isEmpty()) {
            return switch (file) {
                case "general.toml" -> List.of(
                    "starter",
                    "requirements",
                    "malice",
                    "receivedMalice",
                    "carrying",
                    "journeyDetection",
                    "effectLimits",
                    "rewardDelivery",
                    "compatibility",
                    "loot",
                    "upgrades"
                );
                case "client.toml" -> List.of("nameEffects", "visualDeprivation", "messages", "timeStop");
                default -> List.of("travail", "items");
            };
        }
        if (path.equals(List.of("travail"))) {
            return List.of("malice", "witness", "visualDeprivation", "requirements");
        }
        return List.of();
    }

    private ConfigLayout() {
    }
}
