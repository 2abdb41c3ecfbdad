/*
 * Maps each aspect to the Terralith biome ids it gets by default, building a fresh immutable list
 * on every call; because the switch has no default branch, every aspect needs its own case here.
 */
package com.raltetra.compat.terralith;

import com.raltetra.TravailAspect;

import java.util.List;

/** Shipped default Terralith biome ids per aspect. */
public final class TerralithBiomeDefaults {

    /** The namespaced biome ids defaulted to {@code aspect}. */
    public static List<String> biomes(TravailAspect aspect) {
        // A switch expression over an enum with no default must name every constant, so adding an
        // aspect to TravailAspect stops this compiling until it gets a case; a null aspect throws
        // NullPointerException.
        return switch (aspect) {
            // List.of throws IllegalArgumentException on a duplicate element, so each id may
            // appear only once per list; the same id in two aspects' lists is not checked here.
            case FLOURISHING -> List.of(
                    "terralith:blooming_plateau",
                    "terralith:blooming_valley",
                    "terralith:cloud_forest",
                    "terralith:lavender_forest",
                    "terralith:moonlight_grove",
                    "terralith:sakura_grove",
                    "terralith:sakura_valley",
                    "terralith:amethyst_rainforest",
                    "terralith:orchid_swamp",
                    "terralith:steppe",
                    "terralith:highlands",
                    "terralith:shield",
                    "terralith:amethyst_canyon",
                    "terralith:rocky_jungle",
                    "terralith:yosemite_lowlands",
                    "terralith:lush_valley");
            // ABYSS gets ten ids, including each of the four skylands season variants as its own
            // entry.
            case ABYSS -> List.of(
                    "terralith:skylands_winter",
                    "terralith:skylands_summer",
                    "terralith:skylands_autumn",
                    "terralith:skylands_spring",
                    "terralith:alpha_islands",
                    "terralith:warm_river",
                    "terralith:gravel_beach",
                    "terralith:ice_marsh",
                    "terralith:desert_oasis",
                    "terralith:mirage_isles");
            // FAR_REACH has the longest list, nineteen ids.
            case FAR_REACH -> List.of(
                    "terralith:warped_mesa",
                    "terralith:painted_mountains",
                    "terralith:volcanic_peaks",
                    "terralith:scarlet_mountains",
                    "terralith:white_mesa",
                    "terralith:haze_mountain",
                    "terralith:wintry_forest",
                    "terralith:savanna_badlands",
                    "terralith:lush_desert",
                    "terralith:gravel_desert",
                    "terralith:emerald_peaks",
                    "terralith:rocky_mountains",
                    "terralith:alpine_highlands",
                    "terralith:alpine_grove",
                    "terralith:moonlight_valley",
                    "terralith:jungle_mountains",
                    "terralith:windswept_spires",
                    "terralith:snowy_shield",
                    "terralith:glacial_chasm");
            // The cave biome ids keep their cave/ path segment, so they are written as
            // terralith:cave/<name> rather than terralith:<name>.
            case DEEP_VALLEY -> List.of(
                    "terralith:cave/diorite_caves",
                    "terralith:cave/tuff_caves",
                    "terralith:cave/frostfire_caves",
                    "terralith:cave/mantle_caves",
                    "terralith:cave/andesite_caves",
                    "terralith:cave/thermal_caves",
                    "terralith:cave/underground_jungle",
                    "terralith:yellowstone",
                    "terralith:stony_spires");
            // UNDERWORLD gets four ids, the shortest list.
            case UNDERWORLD -> List.of(
                    "terralith:ashen_savanna",
                    "terralith:fractured_savanna",
                    "terralith:hot_shrubland",
                    "terralith:desert_spires");
            // BOUNDLESS is the last case; with it every aspect has a list, and none of them is
            // empty.
            case BOUNDLESS -> List.of(
                    "terralith:snowy_badlands",
                    "terralith:wintry_lowlands",
                    "terralith:ancient_sands",
                    "terralith:bryce_canyon",
                    "terralith:siberian_taiga",
                    "terralith:red_oasis",
                    "terralith:cold_shrubland");
        };
    }

    /**
     * Private constructor, since the class only holds the static lookup.
     */
    private TerralithBiomeDefaults() {}
}
