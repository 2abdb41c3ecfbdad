/*
 * Maps TravailAspect values to default Travel Optics structure ids, and only UNDERWORLD has an
 * entry.
 */
package com.raltetra.compat.traveloptics;

import com.raltetra.TravailAspect;

import java.util.List;

/**
 * Built-in Travel Optics structures per aspect.
 */
public final class TravelOpticsStructureDefaults {
    private TravelOpticsStructureDefaults() {}

    public static List<String> structures(TravailAspect aspect) {
        return switch (aspect) {
            case UNDERWORLD -> List.of("traveloptics:echo_shrine");
            // Other aspects get an empty immutable list instead of null.
            default -> List.of();
        };
    }
}
