/*
 * Default reward entries from the apprenticecodex namespace for the fishing item pool and the
 * phantom drop pool; both lists hold the same two pipe-separated entries.
 */
package com.raltetra.compat.apprenticecodex;

import java.util.List;

public final class ApprenticeCodexRewardDefaults {
    public static List<String> fishingItems() {
        return List.of(
            "apprenticecodex:spellstained_arcane_ingot|2|1|3",
            "apprenticecodex:arcane_cinder|2|1|3"
        );
    }

    public static List<String> phantomDrops() {
        return List.of(
            "apprenticecodex:spellstained_arcane_ingot|2|1|3",
            "apprenticecodex:arcane_cinder|2|1|3"
        );
    }

    private ApprenticeCodexRewardDefaults() {}
}
