/*
 * Default irons_spells_delight effect entries, each an id plus two pipe-separated numeric fields;
 * far reach and deep valley get identical three-entry lists.
 */
package com.raltetra.compat.ironsspellsdelight;

import java.util.List;

public final class IronsSpellsDelightEffectDefaults {
    public static List<String> farReach() {
        return List.of("irons_spells_delight:spell_power|4|1", "irons_spells_delight:max_mana|4|1", "irons_spells_delight:mana_regen|4|1");
    }

    public static List<String> deepValley() {
        return List.of("irons_spells_delight:spell_power|4|1", "irons_spells_delight:max_mana|4|1", "irons_spells_delight:mana_regen|4|1");
    }

    private IronsSpellsDelightEffectDefaults() {
    }
}
