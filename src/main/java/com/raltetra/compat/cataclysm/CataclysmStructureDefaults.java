/*
 * Maps each aspect to default cataclysm structure ids, returning an immutable list with its own
 * entries for far reach, deep valley, underworld, abyss and boundless.
 */
package com.raltetra.compat.cataclysm;

import com.raltetra.TravailAspect;

import java.util.List;

public final class CataclysmStructureDefaults {

    public static List<String> structures(TravailAspect aspect) {
        return switch (aspect) {
            case FAR_REACH -> List.of(
                "cataclysm:cursed_pyramid",
                "cataclysm:frosted_prison"
            );
            case DEEP_VALLEY -> List.of(
                "cataclysm:ancient_factory"
            );
            case UNDERWORLD -> List.of(
                "cataclysm:burning_arena",
                "cataclysm:soul_black_smith"
            );
            case ABYSS -> List.of(
                "cataclysm:acropolis",
                "cataclysm:sunken_city"
            );
            case BOUNDLESS -> List.of(
                "cataclysm:ruined_citadel"
            );
            // Any other aspect, such as flourishing, gets an empty list rather than null.
            default -> List.of();
        };
    }

    private CataclysmStructureDefaults() {}
}
