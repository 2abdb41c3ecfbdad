/*
 * Supplies two default reward lists whose entries each join a namespaced item id and three numbers
 * with pipe separators. Both lists hold the same sixteen entries in the same order, so a change
 * meant for both must be made in both methods.
 */
package com.raltetra.compat.curseofpandora;

import java.util.List;

public final class CurseOfPandoraRewardDefaults {

    /**
     * List.of returns an immutable list, so a caller that needs to add or remove entries has to
     * copy it first.
     */
    public static List<String> fishingItems() {
        return List.of(
            "curseofpandora:abyss_crystal|2|1|3",
            "curseofpandora:shadow_fragment|2|1|3",
            "curseofpandora:eroded_brain|2|1|3",
            "curseofpandora:angelic_feather|2|1|3",
            "curseofpandora:evil_stone|2|1|3",
            "curseofpandora:spellbound_orb|2|1|3",
            "curseofpandora:barbaric_edge|2|1|3",
            "curseofpandora:sculk_crystal|2|1|3",
            "curseofpandora:hellfire_rune|2|1|3",
            "curseofpandora:barbaric_blood|2|1|3",
            "curseofpandora:rotten_spine|2|1|3",
            "curseofpandora:eroded_spine|2|1|3",
            "curseofpandora:dried_spine|2|1|3",
            "curseofpandora:evil_spine|2|1|3",
            "curseofpandora:rotten_brain|2|1|3",
            "curseofpandora:dried_brain|2|1|3"
        );
    }

    /**
     * Holds exactly the same entries as fishingItems, kept as a separate literal rather than
     * shared.
     */
    public static List<String> phantomDrops() {
        return List.of(
            "curseofpandora:abyss_crystal|2|1|3",
            "curseofpandora:shadow_fragment|2|1|3",
            "curseofpandora:eroded_brain|2|1|3",
            "curseofpandora:angelic_feather|2|1|3",
            "curseofpandora:evil_stone|2|1|3",
            "curseofpandora:spellbound_orb|2|1|3",
            "curseofpandora:barbaric_edge|2|1|3",
            "curseofpandora:sculk_crystal|2|1|3",
            "curseofpandora:hellfire_rune|2|1|3",
            "curseofpandora:barbaric_blood|2|1|3",
            "curseofpandora:rotten_spine|2|1|3",
            "curseofpandora:eroded_spine|2|1|3",
            "curseofpandora:dried_spine|2|1|3",
            "curseofpandora:evil_spine|2|1|3",
            "curseofpandora:rotten_brain|2|1|3",
            "curseofpandora:dried_brain|2|1|3"
        );
    }

    /**
     * The private constructor keeps this holder of static lists from being instantiated.
     */
    private CurseOfPandoraRewardDefaults() {
    }
}
