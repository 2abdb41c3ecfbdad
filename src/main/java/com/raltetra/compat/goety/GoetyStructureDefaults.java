/*
 * Maps each TravailAspect to the Goety structure ids it uses by default.
 */
package com.raltetra.compat.goety;

import com.raltetra.TravailAspect;

import java.util.List;

public final class GoetyStructureDefaults {
    public static List<String> structures(TravailAspect aspect) {
        // Aspects without a case, such as ABYSS, fall to the default and get an immutable empty
        // list rather than null.
        return switch (aspect) {
            case FLOURISHING -> List.of("goety:mangrove_tower");
            case FAR_REACH -> List.of("goety:ominous_blacksmith", "goety:buried_ritual", "goety:secluded_igloo", "goety:wind_shrine");
            case DEEP_VALLEY -> List.of("goety:crypt");
            case UNDERWORLD -> List.of("goety:dark_manor");
            case BOUNDLESS -> List.of("goety:royal_tribute", "goety:final_terminal");
            default -> List.of();
        };
    }

    private GoetyStructureDefaults() {
    }
}
