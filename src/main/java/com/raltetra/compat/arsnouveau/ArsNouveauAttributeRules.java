/*
 * Exposes a fixed set of ars_nouveau ids excluded from phosphophyllite rules; the getter returns
 * the same immutable set on each call.
 */
package com.raltetra.compat.arsnouveau;

import java.util.Set;

public final class ArsNouveauAttributeRules {
    private static final Set<String> PHOSPHOPHYLLITE_EXCLUSIONS = Set.of(
        "ars_nouveau:ars_nouveau.perk.wixie"
    );

    public static Set<String> phosphophylliteExclusions() {
        return PHOSPHOPHYLLITE_EXCLUSIONS;
    }

    private ArsNouveauAttributeRules() {}
}
