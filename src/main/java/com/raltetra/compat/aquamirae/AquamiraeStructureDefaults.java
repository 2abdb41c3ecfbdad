/*
 * Lists default aquamirae structure ids for an aspect; only the abyss aspect has entries, and
 * every other aspect gets an empty immutable list.
 */
package com.raltetra.compat.aquamirae;

import com.raltetra.TravailAspect;

import java.util.List;

public final class AquamiraeStructureDefaults {

    public static List<String> structures(TravailAspect aspect) {
        return switch (aspect) {
            case ABYSS -> List.of(
                "aquamirae:pirate_shelter",
                "aquamirae:pirate_outpost"
            );
            default -> List.of();
        };
    }

    private AquamiraeStructureDefaults() {}
}
