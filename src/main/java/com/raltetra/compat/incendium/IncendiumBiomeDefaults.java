/*
 * Lists the Incendium biome ids used by default, for the UNDERWORLD aspect only.
 */
package com.raltetra.compat.incendium;

import com.raltetra.TravailAspect;

import java.util.List;

public final class IncendiumBiomeDefaults {
    public static List<String> biomes(TravailAspect aspect) {
        // Every other aspect yields an immutable empty list, never null, so callers can iterate it
        // directly.
        return aspect == TravailAspect.UNDERWORLD ? List.of("incendium:ash_barrens", "incendium:infernal_dunes", "incendium:inverted_forest", "incendium:quartz_flats", "incendium:toxic_heap", "incendium:volcanic_deltas", "incendium:weeping_valley", "incendium:withered_forest") : List.of();
    }

    private IncendiumBiomeDefaults() {
    }
}
