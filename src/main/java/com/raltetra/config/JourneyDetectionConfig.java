/*
 * Adds the journey detection settings to the builder that GeneralConfigDefinition.define passes
 * in, and publishes their handles in static fields so other code can read them. The fields stay
 * null until define has run, and each value is read later through get() once the spec is loaded.
 */
package com.raltetra.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Defines the shared journey detection configuration section. */
public final class JourneyDetectionConfig {
    /**
     * Allowed ranges are 0–16 blocks for HORIZONTAL and VERTICAL and 0–8 for BIOME_RADIUS, each
     * with a default of 4.
     */
    public static ModConfigSpec.IntValue HORIZONTAL, VERTICAL, BIOME_RADIUS;
    public static ModConfigSpec.ConfigValue<List<? extends String>> PIECE_ONLY;
    static void define(ModConfigSpec.Builder b) {
        HORIZONTAL = b.comment("结构到访判定的水平容差，单位：方块；仅补查已加载的邻近区块。", "Horizontal tolerance for structure visit checks, in blocks. Additional checks use only neighboring chunks that are already loaded.").defineInRange("journeyDetection.structureHorizontalTolerance", 4, 0, 16);
        VERTICAL = b.comment("结构到访判定的垂直容差，单位：方块。", "Vertical tolerance for structure visit checks, in blocks.").defineInRange("journeyDetection.structureVerticalTolerance", 4, 0, 16);
        BIOME_RADIUS = b.comment("向四个水平方向采样群系的距离，单位：方块；0 表示只检查当前位置。", "Distance to sample biomes in the four cardinal directions, in blocks; 0 checks only the current position.").defineInRange("journeyDetection.biomeSampleRadius", 4, 0, 8);
        // An entry is kept only if it is a string that parses as a ResourceLocation. The list is
        // empty by default, so every structure uses its overall bounds unless it is listed.
        PIECE_ONLY = b.comment("列表中的结构按各部件的范围加容差判定到访；其他结构按整体范围加容差判定。", "For listed structures, visit checks use individual piece bounds plus tolerance. Other structures use the overall bounds plus tolerance.").defineListAllowEmpty("journeyDetection.pieceOnlyStructures", List.of(), v -> v instanceof String s && ResourceLocation.tryParse(s) != null);
    }
    private JourneyDetectionConfig() {}
}
