/*
 * Registers the tunable numbers for two items on a NeoForge config builder and keeps each
 * resulting value handle in one shared map, so gameplay code can read them by short key. `sun` and
 * `blade` must run on the builder before `value` or `ticks` is called for their keys. Most entries
 * go through `define`, which adds a bilingual note that 0 turns the effect off and allows the
 * range 0 to a per-entry maximum.
 */
package com.raltetra.config;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SunBladeConfig {
    /**
     * Keys omit the "items." prefix that the config path carries, and iteration follows
     * registration order.
     */
    public static final Map<String, ModConfigSpec.DoubleValue> VALUES = new LinkedHashMap<>();
    public static void sun(ModConfigSpec.Builder b) {
        define(b, "sun_chaser.lootingBonusPerLevel", .025, 100, """
                每级有效抢夺额外提高的弹射物伤害比例；0.025 表示每级提高 2.5%。
                Additional projectile damage per effective Looting level; 0.025 means 2.5% per level.""");
        define(b, "sun_chaser.projectileBonus", .5, 100, """
                造成的弹射物伤害提高的比例；0.5 表示提高 50%。
                Fractional projectile damage bonus; 0.5 means 50%.""");
        define(b, "sun_chaser.burningBonus", .3, 100, """
                对正在燃烧的目标造成伤害时，额外提高的伤害比例；0.3 表示提高 30%。
                Additional damage bonus against burning targets; 0.3 means 30%.""");
        define(b, "sun_chaser.healing", 1, 1_000_000, """
                身处熔岩时，每秒恢复的生命值；2 点生命值为 1 颗心。
                Health restored per second in lava; 2 health points equal 1 heart.""");
        define(b, "sun_chaser.suppressionSeconds", 10, 3600, """
                禁止目标治疗并抑制其受伤冷却的持续时间，单位：秒。
                Duration of healing and hurt cooldown suppression, in seconds.""");
        define(b, "sun_chaser.strikeFraction", .01, 1, """
                追加直击伤害占目标最大生命值的比例；0.01 表示 1%。这部分伤害不再获得增伤或必杀。
                Additional direct strike fraction of target maximum health; no bonus or critical""");
        // Registered directly rather than through `define`, so its minimum is 0.05 instead of 0
        // and it gets no "0 disables" note.
        VALUES.put("sun_chaser.strikeCooldownSeconds", b.comment("""
                同一携带者对同一目标追加直击的触发冷却，单位：秒。
                Direct strike cooldown per carrier and target, in seconds.""")
                .defineInRange("items.sun_chaser.strikeCooldownSeconds", 1D, .05, 3600));
    }
    public static void blade(ModConfigSpec.Builder b) {
        define(b, "kagotsurube.witherSeconds", 5, 3600, """
                每次实际造成伤害时，为凋零增加的持续时间，单位：秒。
                Wither duration added per confirmed hit, in seconds.""");
        define(b, "kagotsurube.physicalBonus", .1, 100, """
                冥府见证下，佩戴者的物理类伤害加成比例；0.1 表示提高 10%。
                Physical damage bonus with Underworld Witness; 0.1 means a 10% increase.""");
        define(b, "kagotsurube.insight", 12, 1_000_000, """
                冥府见证状态下，增加的见切属性点数；12 表示增加 12 点。
                Flat Insight bonus with Underworld Witness; 12 adds 12 points.""");
        define(b, "kagotsurube.overlord", .1, 100, """
                冥府见证状态下，增加的霸主属性点数；0.1 表示增加 0.1 点，不是提高 10%。
                Flat Overlord bonus with Underworld Witness; 0.1 adds 0.1 points, not 10%.""");
    }
    /**
     * Allowed range is 0 to `max` inclusive. Registering the same key again replaces its map
     * entry.
     */
    private static void define(ModConfigSpec.Builder builder, String key, double defaultValue, double max, String description) {
        String comment = description + """

                设为 0 时，不提供此项效果。
                0 disables this numeric effect.""";
        VALUES.put(key, builder.comment(comment)
            .defineInRange("items." + key, defaultValue, 0D, max));
    }
    public static double value(String key) {
        // An unregistered key makes `get` return null, so the chained call throws a
        // NullPointerException.
        return VALUES.get(key).get();
    }
    // Converts a value in seconds to game ticks, rounded up.
    public static int ticks(String key) {
        // Uses 20 ticks per second: 5 seconds gives 100 ticks, and 0.06 seconds gives 1.2, rounded
        // up to 2.
        return (int) Math.ceil(value(key) * 20);
    }
    private SunBladeConfig() {}
}
