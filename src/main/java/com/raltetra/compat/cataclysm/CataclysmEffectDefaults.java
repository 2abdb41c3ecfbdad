/*
 * Default cataclysm effect entries for the far reach and deep valley pools; both methods return
 * the same two pipe-separated entries as immutable lists.
 */
package com.raltetra.compat.cataclysm;

import java.util.List;

public final class CataclysmEffectDefaults {

    public static List<String> farReach() {
        return List.of(
            "cataclysm:monstrous|4|1",
            "cataclysm:blessing_of_amethyst|1|1"
        );
    }

    public static List<String> deepValley() {
        return List.of(
            "cataclysm:monstrous|4|1",
            "cataclysm:blessing_of_amethyst|1|1"
        );
    }

    private CataclysmEffectDefaults() {}
}
