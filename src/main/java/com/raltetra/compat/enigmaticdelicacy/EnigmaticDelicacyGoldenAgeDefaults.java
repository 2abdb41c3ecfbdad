/*
 * Supplies a one-entry immutable default list holding a single namespaced food item id.
 */
package com.raltetra.compat.enigmaticdelicacy;

import java.util.List;

public final class EnigmaticDelicacyGoldenAgeDefaults {

    public static List<String> foodBlacklist() {
        return List.of("enigmaticdelicacy:abyssal_stew");
    }

    private EnigmaticDelicacyGoldenAgeDefaults() {
    }
}
