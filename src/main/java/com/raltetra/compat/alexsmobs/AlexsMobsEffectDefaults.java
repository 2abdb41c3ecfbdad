/*
 * Gives default effect entries for the far reach and deep valley pools; both return the same
 * single pipe-separated entry.
 */
package com.raltetra.compat.alexsmobs;

import java.util.List;

public final class AlexsMobsEffectDefaults {
    public static List<String> farReach() {
        return List.of("alexsmobs:orcas_might|2|1");
    }

    public static List<String> deepValley() {
        return List.of("alexsmobs:orcas_might|2|1");
    }

    private AlexsMobsEffectDefaults() {}
}
