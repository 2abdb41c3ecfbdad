/*
 * Both methods return the same single entry, an id followed by two pipe-separated numbers, as a
 * fresh immutable list.
 */
package com.raltetra.compat.enigmaticaddons;

import java.util.List;

public final class EnigmaticAddonsEffectDefaults {

    public static List<String> farReach() {
        return List.of("enigmaticaddons:pure_resistance|1|1");
    }

    public static List<String> deepValley() {
        return List.of("enigmaticaddons:pure_resistance|1|1");
    }

    private EnigmaticAddonsEffectDefaults() {
    }
}
