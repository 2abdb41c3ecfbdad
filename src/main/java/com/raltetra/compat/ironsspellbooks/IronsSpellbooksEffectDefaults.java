/*
 * Default Iron's Spellbooks effect entry, an id with two pipe-separated numeric fields, the same
 * for far reach and deep valley.
 */
package com.raltetra.compat.ironsspellbooks;

import java.util.List;

public final class IronsSpellbooksEffectDefaults {
    public static List<String> farReach() {
        return List.of("irons_spellbooks:evasion|1|1");
    }

    public static List<String> deepValley() {
        return List.of("irons_spellbooks:evasion|1|1");
    }

    private IronsSpellbooksEffectDefaults() {
    }
}
