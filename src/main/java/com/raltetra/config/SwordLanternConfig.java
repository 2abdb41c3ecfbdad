package com.raltetra.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 物品配置：剑与灯（sword_and_lantern），写入 aspects/deep_valley.toml。
 *
 * <p>Every handle stays null until define() has run.
 */
public final class SwordLanternConfig {
    /** Seconds an enemy stays remembered after its last exchange; read through ticks(). */
    public static ModConfigSpec.DoubleValue MEMORY;
    /** Seconds without an exchange after which a fight ends; read through ticks(). */
    public static ModConfigSpec.DoubleValue TIMEOUT;
    /** Seconds a fight must last before the prolonged bonus applies; read through ticks(). */
    public static ModConfigSpec.DoubleValue DURATION;
    /** Radius in blocks in which enemies and companions are counted. */
    public static ModConfigSpec.DoubleValue RADIUS;
    public static ModConfigSpec.IntValue CROWD_MINIMUM;
    public static ModConfigSpec.DoubleValue ALONE_BONUS;
    public static ModConfigSpec.DoubleValue CROWD_BONUS;
    public static ModConfigSpec.DoubleValue UNDEAD_BONUS;
    public static ModConfigSpec.DoubleValue PROLONGED_BONUS;
    public static ModConfigSpec.DoubleValue LOW_HEALTH_BONUS;
    /** Fraction of maximum health below which the low-health bonus applies. */
    public static ModConfigSpec.DoubleValue HEALTH;

    /**
     * The define order below is the order of the entries in deep_valley.toml.
     */
    public static void define(final ModConfigSpec.Builder b) {
        RADIUS = b.comment("统计敌人与同伴的范围半径，单位：格。\nRadius in which enemies and companions are counted, in blocks.").defineInRange("items.sword_and_lantern.radius", 16.0, 1.0, 128.0);
        // The 0.05 s floor is one tick, so ticks() never turns these two into 0.
        MEMORY = b.comment("与敌人最后一次交手后，仍将其记为敌人的时间，单位：秒。\nTime an enemy stays remembered after the last exchange with it, in seconds.").defineInRange("items.sword_and_lantern.enemyMemorySeconds", 15.0, 0.05, 3600.0);
        TIMEOUT = b.comment("超过此时间没有交手即视为战斗结束，持续战斗计时重新开始，单位：秒。\nTime without an exchange after which the fight ends and the prolonged-fight timer restarts, in seconds.").defineInRange("items.sword_and_lantern.combatTimeoutSeconds", 10.0, 0.05, 3600.0);
        ALONE_BONUS = bonus(b, "aloneBonus", 0.2, "范围内没有非敌对玩家或同主人的实体时", "when no non-hostile player or entity with the same owner is within range");
        CROWD_MINIMUM = b.comment("触发以寡敌众加成所需的最少敌人数量；填写整数。\nMinimum number of enemies for the outnumbered bonus; use an integer.").defineInRange("items.sword_and_lantern.crowdMinimum", 3, 1, 1000);
        CROWD_BONUS = bonus(b, "crowdBonus", 0.2, "范围内的敌人数量不少于 crowdMinimum 时", "when at least crowdMinimum enemies are within range");
        UNDEAD_BONUS = bonus(b, "undeadBonus", 0.3, "范围内的敌人中有亡灵时", "when an undead enemy is within range");
        DURATION = b.comment("战斗持续超过此时间后获得持久战加成，单位：秒。\nFight length after which the prolonged-fight bonus applies, in seconds.").defineInRange("items.sword_and_lantern.prolongedSeconds", 60.0, 0.0, 3600.0);
        PROLONGED_BONUS = bonus(b, "prolongedBonus", 0.2, "战斗持续超过 prolongedSeconds 时", "once the fight has lasted longer than prolongedSeconds");
        HEALTH = b.comment("低生命加成的阈值，占自身最大生命值的比例；0.5 表示低于 50% 时生效。\nLow-health threshold as a fraction of maximum health; 0.5 means below 50%.").defineInRange("items.sword_and_lantern.lowHealthThreshold", 0.5, 0.0, 1.0);
        LOW_HEALTH_BONUS = bonus(b, "lowHealthBonus", 0.3, "生命值低于 lowHealthThreshold 时", "while health is below lowHealthThreshold");
    }

    /**
     * Bonuses share one shape: a fraction from 0 to 100 under "items.sword_and_lantern." plus key.
     */
    private static ModConfigSpec.DoubleValue bonus(final ModConfigSpec.Builder b, final String key, final double value, final String zh, final String en) {
        return b.comment(zh + "，造成的伤害提高的比例；" + value + " 表示提高 " + Math.round(value * 100) + "%，0 表示不提供此项效果。\nFractional damage bonus " + en + "; " + value + " means " + Math.round(value * 100) + "%, and 0 disables it.").defineInRange("items.sword_and_lantern." + key, value, 0.0, 100.0);
    }

    /**
     * Converts a seconds handle to game ticks at 20 per second, rounded to the nearest tick. The
     * 3600 s maximum gives 72,000 ticks.
     */
    public static int ticks(final ModConfigSpec.DoubleValue seconds) {
        return (int) Math.round(seconds.get() * 20.0D);
    }

    public static double radiusSquared() {
        double radius = RADIUS.get();
        return radius * radius;
    }

    /**
     * Each condition that holds adds its bonus; the conditions are independent, so alone and
     * crowd can both apply. All false gives 0.
     */
    public static double damageBonus(final boolean crowd, final boolean undead, final boolean alone, final boolean prolonged, final boolean lowHealth) {
        double total = 0.0D;
        if (crowd) total += CROWD_BONUS.get();
        if (undead) total += UNDEAD_BONUS.get();
        if (alone) total += ALONE_BONUS.get();
        if (prolonged) total += PROLONGED_BONUS.get();
        if (lowHealth) total += LOW_HEALTH_BONUS.get();
        return total;
    }

    /**
     * Holds only static settings and is never instantiated.
     */
    private SwordLanternConfig() {
    }
}
