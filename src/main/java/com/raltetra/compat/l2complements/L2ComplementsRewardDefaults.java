/*
 * Supplies two default reward lists of L2Complements item ids. Each entry has the form id|a|b|c:
 * an item id followed by three pipe-separated numbers. All entries here carry the same numbers, 2,
 * 1 and 3.
 */
package com.raltetra.compat.l2complements;

import java.util.List;

public final class L2ComplementsRewardDefaults {
    /**
     * Returns an immutable list built with List.of, so callers that need to edit it must copy it
     * first. Its entries match phantomDrops exactly, but the two lists are separate and either can
     * be changed alone.
     */
    public static List<String> fishingItems() {
        return List.of(
                "l2complements:life_essence|2|1|3",
                "l2complements:resonant_feather|2|1|3",
                "l2complements:totemic_gold_ingot|2|1|3",
                "l2complements:space_shard|2|1|3",
                "l2complements:heirophant_green|2|1|3",
                "l2complements:hard_ice|2|1|3",
                "l2complements:force_field|2|1|3",
                "l2complements:sculkium_ingot|2|1|3",
                "l2complements:eternium_ingot|2|1|3",
                "l2complements:poseidite_ingot|2|1|3",
                "l2complements:shulkerate_ingot|2|1|3",
                "l2complements:explosion_shard|2|1|3",
                "l2complements:storm_core|2|1|3",
                "l2complements:blackstone_core|2|1|3",
                "l2complements:warden_bone_shard|2|1|3",
                "l2complements:guardian_eye|2|1|3",
                "l2complements:cursed_droplet|2|1|3"
        );
    }

    /**
     * Same seventeen entries, in the same order, as fishingItems.
     */
    public static List<String> phantomDrops() {
        return List.of(
                "l2complements:life_essence|2|1|3",
                "l2complements:resonant_feather|2|1|3",
                "l2complements:totemic_gold_ingot|2|1|3",
                "l2complements:space_shard|2|1|3",
                "l2complements:heirophant_green|2|1|3",
                "l2complements:hard_ice|2|1|3",
                "l2complements:force_field|2|1|3",
                "l2complements:sculkium_ingot|2|1|3",
                "l2complements:eternium_ingot|2|1|3",
                "l2complements:poseidite_ingot|2|1|3",
                "l2complements:shulkerate_ingot|2|1|3",
                "l2complements:explosion_shard|2|1|3",
                "l2complements:storm_core|2|1|3",
                "l2complements:blackstone_core|2|1|3",
                "l2complements:warden_bone_shard|2|1|3",
                "l2complements:guardian_eye|2|1|3",
                "l2complements:cursed_droplet|2|1|3"
        );
    }

    private L2ComplementsRewardDefaults() {
    }
}
