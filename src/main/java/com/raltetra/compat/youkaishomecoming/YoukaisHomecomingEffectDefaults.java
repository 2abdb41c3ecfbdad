/*
 * Supplies two fixed, immutable lists of Youkai's Homecoming effect entries, in the same
 * id|integer|integer form, with the same effect names as the Youkai's Feasts defaults but under
 * this namespace.
 */
package com.raltetra.compat.youkaishomecoming;

import java.util.List;

/**
 * Built-in Youkai's Homecoming effect defaults.
 */
public final class YoukaisHomecomingEffectDefaults {
    private YoukaisHomecomingEffectDefaults() {}

    public static List<String> farReach() {
        return List.of(
                "youkaishomecoming:craby|2|1",
                "youkaishomecoming:enjoyable|2|1",
                "youkaishomecoming:earthy|1|1",
                "youkaishomecoming:breathing|2|1",
                "youkaishomecoming:refreshing|1|1"
        );
    }

    /**
     * Matches farReach entry for entry, yet is declared separately, so the two lists can be
     * changed independently.
     */
    public static List<String> deepValley() {
        return List.of(
                "youkaishomecoming:craby|2|1",
                "youkaishomecoming:enjoyable|2|1",
                "youkaishomecoming:earthy|1|1",
                "youkaishomecoming:breathing|2|1",
                "youkaishomecoming:refreshing|1|1"
        );
    }
}
