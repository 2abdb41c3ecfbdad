/*
 * Maps a travail aspect to default biome ids from the alexscaves namespace; each call returns an
 * immutable list, so a caller that needs to edit the result must copy it first.
 */
package com.raltetra.compat.alexscaves;

import com.raltetra.TravailAspect;

import java.util.List;

public final class AlexsCavesBiomeDefaults {

    public static List<String> biomes(TravailAspect aspect) {
        return switch (aspect) {
            case FLOURISHING -> List.of(
                "alexscaves:primordial_caves",
                "alexscaves:candy_cavity"
            );
            case ABYSS -> List.of(
                "alexscaves:abyssal_chasm"
            );
            case DEEP_VALLEY -> List.of(
                "alexscaves:toxic_caves",
                "alexscaves:magnetic_caves"
            );
            case UNDERWORLD -> List.of(
                "alexscaves:forlorn_hollows"
            );
            // Any aspect without a case above gets an empty list, never null.
            default -> List.of();
        };
    }

    private AlexsCavesBiomeDefaults() {}
}
