/*
 * Both methods return the same one-entry immutable list, an item id joined with three
 * pipe-separated numbers.
 */
package com.raltetra.compat.enigmaticdelicacy;

import java.util.List;

public final class EnigmaticDelicacyRewardDefaults {

    public static List<String> fishingItems() {
        return List.of("enigmaticdelicacy:cursed_soul_fragment|3|1|3");
    }

    public static List<String> phantomDrops() {
        return List.of("enigmaticdelicacy:cursed_soul_fragment|3|1|3");
    }

    private EnigmaticDelicacyRewardDefaults() {
    }
}
