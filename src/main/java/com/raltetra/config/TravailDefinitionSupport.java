/*
 * Defines the bilingual, range-checked options and the requirement pools of the aspect config
 * files, and validates their list entries. The numeric helpers put a Chinese and an English
 * comment line over defineInRange. defineRequirements defines one biome list and one structure
 * list, checks each entry with validRequirementEntry and registers the handles in the caller's
 * maps. Both validators share the id and positive-number checks.
 */
package com.raltetra.config;

import com.raltetra.TravailAspect;
import com.raltetra.compat.maidspell.MaidSpellStructureDefaults;
import com.raltetra.config.defaults.BiomeCompatDefaults;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Shared helpers for the aspect definitions: bilingual numeric options and requirement pools. */
final class TravailDefinitionSupport {
    /**
     * Both numeric helpers pass zh and en as two comment lines, Chinese first, over a value
     * checked against min and max.
     */
    static ModConfigSpec.IntValue integer(ModConfigSpec.Builder builder, String path, int value, int min, int max,
            String zh, String en) {
        return builder.comment(zh, en).defineInRange(path, value, min, max);
    }

    static ModConfigSpec.DoubleValue decimal(ModConfigSpec.Builder builder, String path, double value, double min,
            double max, String zh, String en) {
        return builder.comment(zh, en).defineInRange(path, value, min, max);
    }

    /**
     * Defines the aspect's biome and structure pools ("id|@label|weight" entries), records them in
     * the two maps, then the preset markers that may later add to them.
     */
    static void defineRequirements(ModConfigSpec.Builder builder,
            Map<TravailAspect, ModConfigSpec.ConfigValue<List<? extends String>>> biomePools,
            Map<TravailAspect, ModConfigSpec.ConfigValue<List<? extends String>>> structurePools,
            TravailAspect aspect, List<String> biomes, List<String> structures) {
        // Every aspect uses the same two key names from BiomeCompatDefaults; they do not clash
        // because each aspect has its own builder and file.
        biomePools.put(aspect, builder.comment("可抽取的群系，格式：群系ID|@显示名称键|权重。",
                        "Biomes that can be drawn. Format: biome_id|@label_key|weight.")
                .defineListAllowEmpty(BiomeCompatDefaults.POOL, biomes, TravailDefinitionSupport::validRequirementEntry));
        structurePools.put(aspect, builder.comment("可抽取的结构，格式：结构ID|@显示名称键|权重。",
                        "Structures that can be drawn. Format: structure_id|@label_key|weight.")
                .defineListAllowEmpty(BiomeCompatDefaults.STRUCTURE_POOL, structures,
                        TravailDefinitionSupport::validRequirementEntry));
        BiomeCompatDefaults.define(builder, aspect);
        MaidSpellStructureDefaults.define(builder, aspect);
    }

    /** "namespace:path|@label|weight" with a positive whole weight. */
    static boolean validRequirementEntry(Object value) {
        if (!(value instanceof String entry)) return false;
        // The -1 limit keeps trailing empty fields, so "a:b|@x|1|" splits into four parts and
        // fails instead of passing as three.
        String[] parts = entry.split("\\|", -1);
        // Fields are trimmed before checking: " minecraft:river | @biome.minecraft.river | 1"
        // passes, while a weight of 0 or a label without @ fails.
        return parts.length == 3 && validId(parts[0]) && parts[1].trim().startsWith("@")
                && positive(parts[2], Integer.MAX_VALUE);
    }

    /** "namespace:effect|max_level|weight": a level from 1 to 255 and a positive whole weight. */
    static boolean validEffectEntry(Object value) {
        if (!(value instanceof String entry)) return false;
        String[] parts = entry.split("\\|", -1);
        // "minecraft:resistance|4|1" passes; "minecraft:speed|0|1" and "minecraft:speed|256|1"
        // fail on the level.
        return parts.length == 3 && validId(parts[0]) && positive(parts[1], 255) && positive(parts[2], Integer.MAX_VALUE);
    }

    private static boolean validId(String id) {
        // ResourceLocation.tryParse alone would accept a bare "speed" under the default minecraft
        // namespace; the colon check demands an explicit namespace.
        return id.trim().contains(":") && ResourceLocation.tryParse(id.trim()) != null;
    }

    private static boolean positive(String number, int max) {
        try {
            // Non-numbers and values beyond the int range throw NumberFormatException and count as
            // invalid.
            int parsed = Integer.parseInt(number.trim());
            return parsed >= 1 && parsed <= max;
        } catch (NumberFormatException invalid) {
            return false;
        }
    }

    private TravailDefinitionSupport() {
    }
}
