/*
 * Supplies two fixed, immutable lists of Youkai's Feasts effect entries, each written as a
 * namespaced id followed by two pipe-separated integers.
 */
package com.raltetra.compat.youkaisfeasts;

import java.util.List;

/**
 * Built-in Youkai's Feasts effect defaults.
 */
public final class YoukaisFeastsEffectDefaults {
    private YoukaisFeastsEffectDefaults() {}

    public static List<String> farReach() {
        return List.of(
                "youkaisfeasts:craby|2|1",
                "youkaisfeasts:enjoyable|2|1",
                "youkaisfeasts:earthy|1|1",
                "youkaisfeasts:breathing|2|1",
                "youkaisfeasts:refreshing|1|1"
        );
    }

    /**
     * Holds the same five entries in the same order as farReach, but as a separate literal, so
     * editing one list leaves the other unchanged.
     */
    public static List<String> deepValley() {
        return List.of(
                "youkaisfeasts:craby|2|1",
                "youkaisfeasts:enjoyable|2|1",
                "youkaisfeasts:earthy|1|1",
                "youkaisfeasts:breathing|2|1",
                "youkaisfeasts:refreshing|1|1"
        );
    }
}
