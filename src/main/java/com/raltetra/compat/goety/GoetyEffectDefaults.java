/*
 * Default Goety effect entries for the far-reach and deep-valley lists, each an effect id followed
 * by two pipe-separated numeric fields.
 */
package com.raltetra.compat.goety;

import java.util.List;

public final class GoetyEffectDefaults {
    public static List<String> farReach() {
        // deepValley returns the same nine entries, and List.of makes both lists immutable.
        return List.of("goety:fortunate|1|1", "goety:iron_hide|3|1", "goety:chill_hide|3|1", "goety:smiting|4|1", "goety:altruistic|2|1", "goety:mandate|2|1", "goety:leeching|2|1", "goety:deflective|2|1", "goety:radiance|2|1");
    }

    public static List<String> deepValley() {
        return List.of("goety:fortunate|1|1", "goety:iron_hide|3|1", "goety:chill_hide|3|1", "goety:smiting|4|1", "goety:altruistic|2|1", "goety:mandate|2|1", "goety:leeching|2|1", "goety:deflective|2|1", "goety:radiance|2|1");
    }

    private GoetyEffectDefaults() {
    }
}
