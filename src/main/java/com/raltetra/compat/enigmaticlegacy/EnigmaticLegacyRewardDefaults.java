/*
 * Both methods return an identical one-entry immutable list: an item id followed by three
 * pipe-separated numbers.
 */
package com.raltetra.compat.enigmaticlegacy;

import java.util.List;

public final class EnigmaticLegacyRewardDefaults {

    public static List<String> fishingItems() {
        return List.of("enigmaticlegacy:etherium_scraps|3|1|3");
    }

    public static List<String> phantomDrops() {
        return List.of("enigmaticlegacy:etherium_scraps|3|1|3");
    }

    private EnigmaticLegacyRewardDefaults() {
    }
}
