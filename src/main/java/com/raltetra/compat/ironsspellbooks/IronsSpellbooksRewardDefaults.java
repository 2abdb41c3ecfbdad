/*
 * Default Iron's Spellbooks reward entries for fishing and phantom drops, each an item id followed
 * by three pipe-separated numeric fields.
 */
package com.raltetra.compat.ironsspellbooks;

import java.util.List;

public final class IronsSpellbooksRewardDefaults {
    public static List<String> fishingItems() {
        return List.of("irons_spellbooks:raw_mithril|3|1|3", "irons_spellbooks:ancient_knowledge_fragment|3|1|3", "irons_spellbooks:legendary_ink|2|1|3");
    }

    public static List<String> phantomDrops() {
        // Returns the same three entries as fishingItems.
        return List.of("irons_spellbooks:raw_mithril|3|1|3", "irons_spellbooks:ancient_knowledge_fragment|3|1|3", "irons_spellbooks:legendary_ink|2|1|3");
    }

    private IronsSpellbooksRewardDefaults() {
    }
}
