package com.raltetra.compat.mowziesmobs;

import com.raltetra.TravailAspect;

import java.util.List;

/** Shipped default Mowzie's Mobs structure ids per aspect. */
public final class MowziesMobsStructureDefaults {

    /** The namespaced Mowzie's Mobs structure ids defaulted to {@code aspect}; empty for the rest. */
    public static List<String> structures(TravailAspect aspect) {
        // Aspects not named here fall to the default and get an empty list instead of an error.
        return switch (aspect) {
            case FAR_REACH -> List.of("mowziesmobs:monastery");
            case FLOURISHING -> List.of("mowziesmobs:umvuthana_grove");
            case DEEP_VALLEY -> List.of("mowziesmobs:wrought_chamber");
            default -> List.of();
        };
    }

    private MowziesMobsStructureDefaults() {}
}
