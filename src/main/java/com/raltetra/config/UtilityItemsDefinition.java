/*
 * Declares the Wayguide item's nine bounded integer settings on a NeoForge config builder and
 * bundles the returned value handles into one record. Each setting goes through
 * TravailDefinitionSupport.integer with a dotted key, three numbers that the descriptions show act
 * as default, minimum and maximum, and a Chinese and an English description.
 */
package com.raltetra.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only the live config handles, so callers read current values through them rather than
 * getting copies fixed at definition time.
 */
record UtilityItemsDefinition(ModConfigSpec.IntValue wayguideGuideDurationSeconds,
                              ModConfigSpec.IntValue wayguideRadius,
                              ModConfigSpec.IntValue wayguideTimeoutSeconds,
                              ModConfigSpec.IntValue wayguideBiomeSpacing,
                              ModConfigSpec.IntValue wayguideHeightSpacing,
                              ModConfigSpec.IntValue wayguideSamplesPerTick,
                              ModConfigSpec.IntValue wayguideSearchMillis,
                              ModConfigSpec.IntValue wayguideMaxSamples,
                              ModConfigSpec.IntValue wayguideCacheTicks) {

    /**
     * Must run while the builder is still collecting entries, since each call adds a key to it.
     */
    static UtilityItemsDefinition define(ModConfigSpec.Builder builder) {
        // The 10-second default counts flight and hovering only; search time falls under the
        // separate timeout below.
        var wayguideGuideDurationSeconds = TravailDefinitionSupport.integer(builder, "items.wayguide.guideDurationSeconds",
                10, 1, 3600,
                "路引找到目标后的引导时长，单位：秒。\n从开始飞出到变成掉落物为止，包含飞行和悬停，不包含搜索等待。\n修改后也会影响正在指路的路引。",
                "Duration of guidance after the Wayguide finds a target, in seconds.\nMeasured from launch until becoming a dropped item, including flight and hovering but excluding search time.\nChanges also affect Wayguides already in flight.");
        var wayguideRadius = TravailDefinitionSupport.integer(builder, "items.wayguide.search.searchRadius",
                5000, 16, 30000000,
                "路引的最大水平搜索半径，单位：格。",
                "Maximum horizontal Wayguide search radius, in blocks.");
        var wayguideTimeoutSeconds = TravailDefinitionSupport.integer(builder, "items.wayguide.search.searchTimeoutSeconds",
                30, 1, 300,
                "单次搜索的最长等待时间，单位：现实秒，包含准备和排队；超时后停止搜索并返还路引。",
                "Maximum wait per search, in real-world seconds, including preparation and queueing; a timeout stops the search and returns the Wayguide.");
        var wayguideBiomeSpacing = TravailDefinitionSupport.integer(builder, "items.wayguide.sampling.biomeSampleSpacing",
                32, 4, 256,
                "群系的水平采样间距，单位：方块；数值越小，搜索越精细，但耗时也越长。",
                "Horizontal biome sample spacing, in blocks. Smaller values provide finer searches but take longer.");
        var wayguideHeightSpacing = TravailDefinitionSupport.integer(builder, "items.wayguide.sampling.heightSampleSpacing",
                32, 4, 256,
                "群系采样的垂直间距，单位：方块；无论间距如何，都会额外检查玩家所在高度。",
                "Vertical spacing between biome samples, in blocks. The player's height is always checked as well.");
        // This budget is shared server-wide, so one player's search can slow another's.
        var wayguideSamplesPerTick = TravailDefinitionSupport.integer(builder, "items.wayguide.budget.samplesPerTick",
                2048, 1, 65536,
                "全服每游戏刻最多进行的路引搜索采样次数，由所有玩家共用。",
                "Maximum Wayguide search samples per game tick across the server, shared by all players.");
        // The 2 ms default is a small share of a 50 ms game tick at 20 ticks per second.
        var wayguideSearchMillis = TravailDefinitionSupport.integer(builder, "items.wayguide.budget.searchMillisPerTick",
                2, 1, 50,
                "每游戏刻用于搜索的时间预算，单位：毫秒；单次处理可能使实际耗时超过预算。",
                "Target search processing time per game tick, in milliseconds; individual operations may exceed this budget.");
        // At the defaults, 2048 samples per tick for a 30-second timeout, or 600 ticks, allows
        // about 1,228,800 samples, so the timeout usually ends a search long before this 8,000,000
        // cap.
        var wayguideMaxSamples = TravailDefinitionSupport.integer(builder, "items.wayguide.budget.maxSamplesPerSearch",
                8000000, 1, 32000000,
                "单次路引搜索的采样次数上限；达到上限后停止搜索并返还路引。",
                "Maximum samples per Wayguide search. Reaching the limit stops the search and returns the Wayguide.");
        // The default of 1200 ticks is one minute at 20 ticks per second, and the upper bound of
        // 72000 is one hour.
        var wayguideCacheTicks = TravailDefinitionSupport.integer(builder, "items.wayguide.cache.cacheTicks",
                1200, 0, 72000,
                "搜索结果的最长保留时间，单位：游戏刻；0 表示不保留。",
                "Maximum search-result cache duration, in game ticks; 0 disables caching.");

        // The arguments must stay in the record's component order, because several of them share
        // the same type.
        return new UtilityItemsDefinition(wayguideGuideDurationSeconds, wayguideRadius,
                wayguideTimeoutSeconds, wayguideBiomeSpacing, wayguideHeightSpacing, wayguideSamplesPerTick,
                wayguideSearchMillis, wayguideMaxSamples, wayguideCacheTicks);
    }
}
