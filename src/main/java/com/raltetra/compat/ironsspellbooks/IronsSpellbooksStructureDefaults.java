/*
 * Maps each TravailAspect to default Iron's Spellbooks structure ids, one or two per aspect.
 */
package com.raltetra.compat.ironsspellbooks;

import com.raltetra.TravailAspect;

import java.util.List;

public final class IronsSpellbooksStructureDefaults {
    public static List<String> structures(TravailAspect aspect) {
        // Six aspects have entries; any other value falls to the default and gets an immutable
        // empty list.
        return switch (aspect) {
            case FLOURISHING -> List.of("irons_spellbooks:mangrove_hut");
            case ABYSS -> List.of("irons_spellbooks:impaled_icebreaker");
            case FAR_REACH -> List.of("irons_spellbooks:ice_spider_den", "irons_spellbooks:mountain_tower");
            case DEEP_VALLEY -> List.of("irons_spellbooks:catacombs");
            case UNDERWORLD -> List.of("irons_spellbooks:ancient_battleground");
            case BOUNDLESS -> List.of("irons_spellbooks:evoker_fort");
            default -> List.of();
        };
    }

    private IronsSpellbooksStructureDefaults() {
    }
}
