/*
 * Helpers for editing config defaults: applyLive passes a predicate edit to a managed config's
 * update, and appendOnce merges items into a string list at most once, gated by a marker key and
 * an availability check.
 */
package com.raltetra.config.defaults;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.raltetra.config.storage.ManagedConfig;

final class ConfigDefaultEdits {
    static void applyLive(ManagedConfig config, Predicate<CommentedConfig> edit) {
        config.update(edit);
    }

    // Adds the items to the list once; the marker key records that it was done so user removals stick.
    static boolean appendOnce(CommentedConfig config, String listKey, String marker,
            List<String> items, BooleanSupplier available) {
        // The marker counts as set only when it holds Boolean TRUE, and the supplier is evaluated
        // only while it is unset.
        if (!Boolean.TRUE.equals(config.<Boolean>get(marker)) && available.getAsBoolean()) {
            // Works on a copy and writes it back.
            List<String> values = new ArrayList<>((Collection) config.get(listKey));
            for (String item : items) {
                // Skips items already present, so list [a] with items [a, b] becomes [a, b].
                if (!values.contains(item)) {
                    values.add(item);
                }
            }
            config.set(listKey, values);
            config.set(marker, true);
            // True once the marker is set, even if every item was already in the list.
            return true;
        }
        // Leaves the marker unset, so a later call can still append.
        return false;
    }

    private ConfigDefaultEdits() {
    }
}
