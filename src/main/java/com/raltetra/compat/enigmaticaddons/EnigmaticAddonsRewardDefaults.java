/*
 * Both methods return an identical one-entry immutable list: an item id followed by three
 * pipe-separated numbers.
 */
package com.raltetra.compat.enigmaticaddons;

import java.util.List;

public final class EnigmaticAddonsRewardDefaults {

    public static List<String> fishingItems() {
        return List.of("enigmaticaddons:earth_heart_fragment|3|1|3");
    }

    public static List<String> phantomDrops() {
        return List.of("enigmaticaddons:earth_heart_fragment|3|1|3");
    }

    private EnigmaticAddonsRewardDefaults() {
    }
}
