/*
 * Supplies default alexscaves structure ids per aspect; for every aspect the result is an empty
 * immutable list.
 */
package com.raltetra.compat.alexscaves;

import com.raltetra.TravailAspect;

import java.util.List;

public final class AlexsCavesStructureDefaults {

    public static List<String> structures(TravailAspect aspect) {
        return List.of();
    }

    private AlexsCavesStructureDefaults() {}
}
