/*
 * Declares the Mistletoe and Everlasting Flower settings on a NeoForge config spec builder.
 * Integer and boolean settings are kept in static fields. Each decimal setting goes through number
 * into the shared FlourishingItemsConfig.NUMBERS map, keyed without the "items." prefix that the
 * spec path carries. mistletoe and flower rebuild those map keys from a short suffix, so they
 * match entries only after define has populated the map. All static fields stay null until define
 * runs.
 */
package com.raltetra.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Mistletoe and Everlasting Flower configuration.
 */
public final class FlourishingGrowthConfig {
    /**
     * Integer handles assigned in define; they are read directly instead of through the NUMBERS
     * map.
     */
    public static ModConfigSpec.IntValue MAX_LEVEL, RADIUS, HEIGHT, INTERVAL, RESISTANCE_LEVEL;
    public static ModConfigSpec.BooleanValue GROWTH, DEFAULT_GROWTH;

    public static void define(ModConfigSpec.Builder b) {
        // The level cap ranges from 1 to 256. With the default of 10 and a per-level reduction and
        // loot chance of 0.1, both reach their 100% caps at the top level.
        MAX_LEVEL = b.comment("""
            槲寄生的最高等级；每次使用提升一级。
            Maximum Mistletoe level; each use adds one level."""
        ).defineInRange("items.mistletoe.maxLevel", 10, 1, 256);

        number(
            b,
            "mistletoe.durationSeconds",
            45,
            0.05,
            1e6,
            """
                每次使用槲寄生增加的持续时间，单位：秒；首次使用也采用此时长。
                Duration added by each use of Mistletoe, in seconds. Also used for the first \
                application."""
        );
        number(
            b,
            "mistletoe.speedBonusPerLevel",
            0.05,
            0,
            1e3,
            """
                每级槲寄生提供的移动速度加成比例。
                Fractional movement speed bonus per Mistletoe level."""
        );
        number(
            b,
            "mistletoe.damageBonusPerLevel",
            0.2,
            0,
            1e3,
            """
                每级槲寄生提供的伤害加成比例。
                Fractional damage bonus per Mistletoe level."""
        );
        number(
            b,
            "mistletoe.damageReductionPerLevel",
            0.1,
            0,
            1,
            """
                每级槲寄生提供的伤害减免比例；总减免比例最高为 100%。
                Fractional damage reduction per Mistletoe level, capped at 100% in total."""
        );
        // The damage is set per effect level, so at the default of 0.05 a level 10 effect deals
        // half of maximum health when it expires.
        number(
            b,
            "mistletoe.expiryDamagePerLevel",
            0.05,
            0,
            1,
            """
                槲寄生到期时，每级效果造成的魔法伤害占最大生命值的比例。
                Magic damage dealt when Mistletoe expires, per effect level, as a fraction of \
                maximum health."""
        );
        number(
            b,
            "mistletoe.lootChancePerLevel",
            0.1,
            0,
            1,
            """
                每级槲寄生增加的整套战利品掉落概率；总概率最高为 100%。
                Chance per Mistletoe level to drop the full loot table, capped at 100% in total."""
        );

        GROWTH = b.comment("""
            是否允许无穷花在服务端催生植物。
            Allow Everlasting Flower to accelerate plant growth on the server."""
        ).define("items.everlasting_flower.growth.enabled", true);
        DEFAULT_GROWTH = b.comment("""
            尚未保存催生开关状态的物品，是否默认开启催生。
            Enable growth acceleration by default for stacks that have no saved toggle state."""
        ).define("items.everlasting_flower.growth.defaultEnabled", true);
        // With the defaults of 8 horizontally and 4 vertically, the area is a circle of radius 8
        // spanning 9 block layers: the center layer plus 4 above and 4 below. A vertical radius of
        // 0 keeps it to the center layer.
        RADIUS = b.comment("""
            催生范围的水平圆形半径，单位：方块。
            Horizontal radius of the circular growth area, in blocks."""
        ).defineInRange("items.everlasting_flower.growth.horizontalRadius", 8, 1, 32);
        HEIGHT = b.comment("""
            催生范围从中心向上、向下各延伸的距离，单位：方块。
            Distance the growth area extends above and below its center, in blocks."""
        ).defineInRange("items.everlasting_flower.growth.verticalRadius", 4, 0, 16);
        // Counted in game ticks, unlike the second-based durations stored as decimals; the upper
        // bound of 1,200,000 ticks is 60,000 seconds at 20 ticks per second.
        INTERVAL = b.comment("""
            对同一植物执行额外随机刻的最短间隔，单位：游戏刻。处理预算不足时降低执行频率，不补发跳过的随机刻。
            Minimum interval between extra random ticks for the same plant, in game ticks. \
            If the processing budget is exhausted, ticks occur less often; skipped ticks \
            are not made up later."""
        ).defineInRange("items.everlasting_flower.growth.intervalTicks", 5, 1, 1_200_000);
        number(
            b,
            "everlasting_flower.malice.speedBonus",
            0.15,
            0,
            1e3,
            """
                位于花卉群系时，移动速度的加成比例。
                Fractional movement speed bonus in flower biomes."""
        );
        number(
            b,
            "everlasting_flower.malice.damageReduction",
            0.3,
            0,
            1,
            """
                位于花卉群系时，受到的伤害减免比例。
                Fractional damage reduction in flower biomes."""
        );
        number(
            b,
            "everlasting_flower.malice.resistanceChance",
            0.2,
            0,
            1,
            """
                实际造成伤害后，获得抗性提升效果的概率。
                Chance to gain Resistance after actually dealing damage."""
        );
        // The 0.05 second minimum equals one game tick at 20 ticks per second.
        number(
            b,
            "everlasting_flower.malice.resistanceSeconds",
            10,
            0.05,
            1e6,
            """
                抗性提升效果的持续时间，单位：秒。
                Duration of the Resistance effect, in seconds."""
        );
        RESISTANCE_LEVEL = b.comment("""
            抗性提升效果显示的等级；1 表示抗性提升 I。
            Displayed Resistance level; 1 means Resistance I."""
        ).defineInRange("items.everlasting_flower.malice.resistanceLevel", 1, 1, 5);
        number(
            b,
            "everlasting_flower.witness.damageBonus",
            0.2,
            0,
            1e3,
            """
                位于花卉群系时，造成的伤害加成比例。
                Fractional damage bonus in flower biomes."""
        );
        // The same chance applies to each further hit in the chain, so at the default of 0.2 a
        // chain reaching a third extra hit has a probability of 0.2 × 0.2 × 0.2 = 0.008.
        number(b, "everlasting_flower.witness.repeatChance", 0.2, 0, 1, """
            触发追加伤害的概率；每次续接均使用此概率。
            Chance to trigger an extra hit, also used for each subsequent hit in the chain."""
        );
    }

    /**
     * Stores the handle under the bare key, so a repeated key replaces the earlier handle.
     */
    private static void number(ModConfigSpec.Builder b, String key, double value, double min, double max, String c) {
        FlourishingItemsConfig.NUMBERS.put(key, b.comment(c).defineInRange("items." + key, value, min, max));
    }

    /**
     * Prepends "mistletoe." so callers pass only the suffix, such as "durationSeconds" for
     * mistletoe.durationSeconds. flower does the same with "everlasting_flower.", as in
     * "malice.speedBonus".
     */
    public static double mistletoe(String key) { return FlourishingItemsConfig.get("mistletoe." + key); }
    public static double flower(String key) { return FlourishingItemsConfig.get("everlasting_flower." + key); }

    private FlourishingGrowthConfig() {}
}
