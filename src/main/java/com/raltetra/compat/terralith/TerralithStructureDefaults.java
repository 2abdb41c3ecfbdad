/*
 * Maps each aspect to the Terralith structure ids defaulted to it, returning a new immutable list
 * per call; unlike the biome table, a default branch gives any other aspect an empty list.
 */
package com.raltetra.compat.terralith;

import com.raltetra.TravailAspect;

import java.util.List;

/** Shipped default Terralith structure ids per aspect. */
public final class TerralithStructureDefaults {

    /** The namespaced structure ids defaulted to {@code aspect}; empty for the rest. */
    public static List<String> structures(TravailAspect aspect) {
        // The default branch keeps this compiling when aspects are added, and a null aspect still
        // throws NullPointerException.
        return switch (aspect) {
            case FLOURISHING -> List.of(
                    "terralith:rubble_forest",
                    "terralith:rubble_jungle",
                    "terralith:rubble_taiga",
                    "terralith:mage_tower_summer",
                    "terralith:mage_tower_spring",
                    "terralith:mage_tower_autumn",
                    "terralith:mage_tower",
                    "terralith:mage_complex");
            case ABYSS -> List.of("terralith:witch_hut");
            case FAR_REACH -> List.of(
                    "terralith:desert_outpost",
                    "terralith:glacial_hut",
                    "terralith:spire");
            // Underground structure ids keep their underground/ path segment, as does
            // giant_bee_hive under UNDERWORLD.
            case DEEP_VALLEY -> List.of(
                    "terralith:underground/oak_cabin",
                    "terralith:underground/mining_outpost",
                    "terralith:underground/old_refinery",
                    "terralith:underground/sunken_tower",
                    "terralith:underground/frosted_dungeon");
            case UNDERWORLD -> List.of("terralith:underground/giant_bee_hive");
            // Returns an empty list, never null, so callers can iterate the result directly.
            default -> List.of();
        };
    }

    private TerralithStructureDefaults() {}
}
