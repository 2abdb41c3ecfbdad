/*
 * Maps a TravailAspect to default structure ids: one id for DEEP_VALLEY, one for UNDERWORLD, and
 * an empty immutable list for any other aspect.
 */
package com.raltetra.compat.eeeabsmobs;

import com.raltetra.TravailAspect;

import java.util.List;

public final class EEEABMobsStructureDefaults {

    public static List<String> structures(TravailAspect aspect) {
        return switch (aspect) {
            case DEEP_VALLEY -> List.of("eeeabsmobs:coreforge_ruins");
            case UNDERWORLD -> List.of("eeeabsmobs:bloody_altar");
            default -> List.of();
        };
    }

    private EEEABMobsStructureDefaults() {
    }
}
