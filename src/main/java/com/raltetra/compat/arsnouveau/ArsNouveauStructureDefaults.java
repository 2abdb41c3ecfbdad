/*
 * Maps an aspect to default ars_nouveau structure ids: the deep valley aspect gets the three
 * wilden den structures, and every other aspect gets an empty immutable list.
 */
package com.raltetra.compat.arsnouveau;

import com.raltetra.TravailAspect;

import java.util.List;

public final class ArsNouveauStructureDefaults {

    public static List<String> structures(TravailAspect aspect) {
        return switch (aspect) {
            case DEEP_VALLEY -> List.of(
                "ars_nouveau:stalker_wilden_den",
                "ars_nouveau:guardian_wilden_den",
                "ars_nouveau:hunter_wilden_den"
            );
            default -> List.of();
        };
    }

    private ArsNouveauStructureDefaults() {}
}
