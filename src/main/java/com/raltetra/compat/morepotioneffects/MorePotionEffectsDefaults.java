package com.raltetra.compat.morepotioneffects;

import java.util.List;

/** Shipped default More Potion Effects entries per aspect. */
public final class MorePotionEffectsDefaults {

    /** FAR_REACH's default More Potion Effects entries. */
    public static List<String> farReach() {
        // Each entry is an effect id followed by two pipe-separated numbers. List.of is immutable,
        // so callers must copy a list before editing it.
        return List.of(
                "more_potion_effects:firm|3|1",
                "more_potion_effects:self_healing|3|1",
                "more_potion_effects:percentage_recovery|2|1",
                "more_potion_effects:evasion|1|1",
                "more_potion_effects:slaughter|2|1");
    }

    /** DEEP_VALLEY's default More Potion Effects entries. */
    public static List<String> deepValley() {
        // This list matches FAR_REACH's but is built separately, so editing one does not change
        // the other.
        return List.of(
                "more_potion_effects:firm|3|1",
                "more_potion_effects:self_healing|3|1",
                "more_potion_effects:percentage_recovery|2|1",
                "more_potion_effects:evasion|1|1",
                "more_potion_effects:slaughter|2|1");
    }

    private MorePotionEffectsDefaults() {}
}
