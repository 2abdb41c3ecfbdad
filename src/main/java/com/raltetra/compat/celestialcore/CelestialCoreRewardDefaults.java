/*
 * Default celestial_core reward entries for the fishing item pool and the phantom drop pool. Both
 * methods return the same eight pipe-separated entries, each with identical numeric fields, as
 * immutable lists. The lists are written out separately, so editing one method leaves the other
 * unchanged.
 */
package com.raltetra.compat.celestialcore;

import java.util.List;

public final class CelestialCoreRewardDefaults {
    public static List<String> fishingItems() {
        return List.of(
            "celestial_core:treasure_fragment|3|1|3",
            "celestial_core:midnight_fragment|3|1|3",
            "celestial_core:light_fragment|3|1|3",
            "celestial_core:void_essence|3|1|3",
            "celestial_core:death_essence|3|1|3",
            "celestial_core:fire_essence|3|1|3",
            "celestial_core:ocean_essence|3|1|3",
            "celestial_core:heart_fragment|3|1|3"
        );
    }

    /**
     * Built independently of fishingItems rather than sharing a constant.
     */
    public static List<String> phantomDrops() {
        return List.of(
            "celestial_core:treasure_fragment|3|1|3",
            "celestial_core:midnight_fragment|3|1|3",
            "celestial_core:light_fragment|3|1|3",
            "celestial_core:void_essence|3|1|3",
            "celestial_core:death_essence|3|1|3",
            "celestial_core:fire_essence|3|1|3",
            "celestial_core:ocean_essence|3|1|3",
            "celestial_core:heart_fragment|3|1|3"
        );
    }

    private CelestialCoreRewardDefaults() {}
}
