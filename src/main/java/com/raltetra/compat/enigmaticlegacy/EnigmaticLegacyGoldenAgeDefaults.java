/*
 * Supplies a one-entry immutable default list naming a single food item id.
 */
package com.raltetra.compat.enigmaticlegacy;

import java.util.List;

public final class EnigmaticLegacyGoldenAgeDefaults {

    public static List<String> foodBlacklist() {
        return List.of("enigmaticlegacy:astral_fruit");
    }

    private EnigmaticLegacyGoldenAgeDefaults() {
    }
}
