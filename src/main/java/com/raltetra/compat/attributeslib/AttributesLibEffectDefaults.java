/*
 * Adds one effect to the witness positive effect pool of an existing config, at most once. define
 * registers a boolean marker in the spec. Later, apply acts only when the marker is present and
 * false and apothic_attributes is loaded. It appends the entry if absent and sets the marker true,
 * so later runs return false and never re-add the entry, even after it is removed.
 */
package com.raltetra.compat.attributeslib;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class AttributesLibEffectDefaults {
    private static final String MARKER = "presets.witness.apothic_attributes.positiveEffectsAdded";
    private static final String POOL = "travail.witness.positiveEffects";
    private static final String EFFECT = "apothic_attributes:vitality";

    public static void define(ModConfigSpec.Builder configuration) {
        configuration.comment("Whether Bursting Vitality has been added to this witness effect pool.")
            .define(MARKER, false);
    }

    public static boolean apply(CommentedConfig configuration) {
        if (!configuration.contains(MARKER) || Boolean.TRUE.equals(configuration.get(MARKER)))
            return false;
        if (!ModList.get().isLoaded("apothic_attributes"))
            return false;

        List<String> effects = new ArrayList<>(configuration.<Collection<String>>get(POOL));
        // Entries are matched on the id before the first pipe, so an existing entry for this
        // effect with any suffix stops the append.
        if (effects.stream().noneMatch(entry -> entry.split("\\|", 2)[0].trim().equals(EFFECT)))
            effects.add(EFFECT + "|4|1");
        configuration.set(POOL, effects);
        configuration.set(MARKER, true);
        return true;
    }

    private AttributesLibEffectDefaults() {}
}
