package com.raltetra.config;

import java.util.List;

/** Default pools that are too long to sit inline in their definitions. */
final class TravailPoolDefaults {
    /** Beneficial effects Deep Valley Witness can grant, as "effect|max_level|weight". */
    static List<String> defaultDeepValleyEffects() {
        return List.of(
                "minecraft:speed|2|3",
                "minecraft:haste|2|3",
                "minecraft:strength|2|2",
                "minecraft:jump_boost|2|2",
                "minecraft:regeneration|2|2",
                "minecraft:resistance|2|2",
                "minecraft:fire_resistance|1|2",
                "minecraft:water_breathing|1|2",
                "minecraft:night_vision|1|3",
                "minecraft:absorption|2|2",
                "minecraft:health_boost|2|1",
                "minecraft:luck|1|1",
                "minecraft:slow_falling|1|1",
                "minecraft:dolphins_grace|1|1",
                "minecraft:conduit_power|1|1");
    }

    /** The highest level Far Reach Witness may raise each effect to, as "effect|max_level|weight". */
    static List<String> defaultFarReachEffects() {
        return List.of(
                "minecraft:speed|3|1",
                "minecraft:haste|3|1",
                "minecraft:strength|3|1",
                "minecraft:jump_boost|3|1",
                "minecraft:regeneration|3|1",
                "minecraft:resistance|4|1",
                "minecraft:absorption|4|1",
                "minecraft:health_boost|4|1",
                "minecraft:luck|3|1");
    }

    private TravailPoolDefaults() {
    }
}
