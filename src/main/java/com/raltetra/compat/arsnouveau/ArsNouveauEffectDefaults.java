/*
 * Default effect entries for the far reach and deep valley pools, each a single identical
 * pipe-separated shielding entry.
 */
package com.raltetra.compat.arsnouveau;

import java.util.List;

public final class ArsNouveauEffectDefaults {
    public static List<String> farReach() {
        return List.of("ars_nouveau:shielding|2|1");
    }

    public static List<String> deepValley() {
        return List.of("ars_nouveau:shielding|2|1");
    }

    private ArsNouveauEffectDefaults() {}
}
