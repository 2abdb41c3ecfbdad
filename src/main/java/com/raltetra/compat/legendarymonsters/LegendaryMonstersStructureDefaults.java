/*
 * Maps a TravailAspect to its default Legendary Monsters structure ids. FLOURISHING gets one
 * structure and BOUNDLESS gets two.
 */
package com.raltetra.compat.legendarymonsters;

import com.raltetra.TravailAspect;

import java.util.List;

public final class LegendaryMonstersStructureDefaults {
    public static List<String> structures(TravailAspect aspect) {
        return switch (aspect) {
            case FLOURISHING -> List.of("legendary_monsters:mossy_temple");
            case BOUNDLESS -> List.of(
                    "legendary_monsters:shulker_tower",
                    "legendary_monsters:space_station"
            );
            // Every other aspect gets an empty immutable list, never null.
            default -> List.of();
        };
    }

    private LegendaryMonstersStructureDefaults() {
    }
}
