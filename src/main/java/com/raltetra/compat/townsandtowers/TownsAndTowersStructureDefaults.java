/*
 * Maps each TravailAspect to the Towns and Towers structure ids it gets by default, using a
 * stateless static switch that returns immutable lists.
 */
package com.raltetra.compat.townsandtowers;

import com.raltetra.TravailAspect;

import java.util.List;

/**
 * Built-in Towns and Towers structures per aspect.
 */
public final class TownsAndTowersStructureDefaults {
    private TownsAndTowersStructureDefaults() {}

    public static List<String> structures(TravailAspect aspect) {
        return switch (aspect) {
            // ABYSS gets seven ids: village and pillager outpost pairs for mushroom fields, beach
            // and swamp, plus one ocean wreckage.
            case ABYSS -> List.of(
                    "towns_and_towers:village_mushroom_fields",
                    "towns_and_towers:pillager_outpost_mushroom_fields",
                    "towns_and_towers:village_beach",
                    "towns_and_towers:pillager_outpost_beach",
                    "towns_and_towers:village_swamp",
                    "towns_and_towers:pillager_outpost_swamp",
                    "towns_and_towers:wreckage_ocean"
            );
            case BOUNDLESS -> List.of(
                    "towns_and_towers:exclusives/village_wandering_trader_camp"
            );
            // Every other aspect gets an empty immutable list rather than null, so callers can
            // iterate without checks.
            default -> List.of();
        };
    }
}
