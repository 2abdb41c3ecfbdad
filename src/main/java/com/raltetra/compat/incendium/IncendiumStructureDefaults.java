/*
 * Maps TravailAspect to default Incendium structure ids, with entries only for UNDERWORLD and
 * BOUNDLESS.
 */
package com.raltetra.compat.incendium;

import com.raltetra.TravailAspect;

import java.util.List;

public final class IncendiumStructureDefaults {
    public static List<String> structures(TravailAspect aspect) {
        // All other aspects hit the default and return an immutable empty list.
        return switch (aspect) {
            case UNDERWORLD -> List.of("incendium:sanctum", "incendium:ruined_lab", "incendium:infernal_altar", "incendium:forbidden_castle", "incendium:nether_reactor");
            case BOUNDLESS -> List.of("incendium:quartz_kitchen");
            default -> List.of();
        };
    }

    private IncendiumStructureDefaults() {
    }
}
