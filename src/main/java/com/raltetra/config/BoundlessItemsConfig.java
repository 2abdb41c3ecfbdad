package com.raltetra.config;

import com.raltetra.common.TickDurations;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 物品配置：逍遥游、星之声、小王子、洛伦兹幻想。
 */
public final class BoundlessItemsConfig {
    /**
     * Keyed by the short name such as "star.radius"; the file path adds "items.boundless.". Holds
     * both integer and decimal values, and get() reads either through Number.
     */
    private static final Map<String, ModConfigSpec.ConfigValue<? extends Number>> VALUES = new HashMap<>();
    /**
     * Read-only view of VALUES under the same short keys, for code that walks every option (the
     * tooltip config sync). Entries appear once define has run.
     */
    public static final Map<String, ModConfigSpec.ConfigValue<? extends Number>> NUMBERS = Collections.unmodifiableMap(VALUES);

    /**
     * Must run before get or ticks is called. star.affectCreativeAndSpectator lives in the same
     * table but is defined by ModeEffectRules.STAR_FREEZE, and
     * lorentz.headshotHitboxFixEntities by LorentzGeometryConfig, so neither is defined here.
     */
    public static void define(final ModConfigSpec.Builder b) {
        number(b, "dream.duration", 10, 0.05, 3600,
                "逍遥游发动后入梦状态的持续时间，单位：秒。",
                "Duration of the dream after Free and Easy Wandering is activated, in seconds.");
        number(b, "dream.cooldown", 60, 0, 1_000_000,
                "逍遥游的冷却时间，单位：秒；0 表示无冷却。",
                "Cooldown of Free and Easy Wandering, in seconds; 0 means no cooldown.");

        // Malice rolls when the wearer is hit, Witness when the wearer attacks. The interval is
        // started before the chance roll, so a failed roll also waits for the next one.
        number(b, "star.maliceChance", 0.1, 0, 1,
                "恶意状态下，受到攻击时发动时停的概率；0.1 表示 10%。",
                "Chance to start a time stop when hit while Malice is active; 0.1 means 10%.");
        number(b, "star.maliceDuration", 3, 0.05, 3600,
                "恶意状态下发动的时停持续时间，单位：秒。",
                "Duration of a time stop started under Malice, in seconds.");
        number(b, "star.maliceInterval", 5, 0, 3600,
                "恶意状态下两次概率判定之间的最短间隔，单位：秒；未触发的判定也计入间隔，0 表示不限制。",
                "Minimum interval between Malice chance rolls, in seconds. Rolls that fail also start the interval; 0 removes the limit.");
        number(b, "star.witnessChance", 0.15, 0, 1,
                "见证状态下，攻击时发动时停的概率；0.15 表示 15%。",
                "Chance to start a time stop when attacking while Witness is active; 0.15 means 15%.");
        number(b, "star.witnessDuration", 5, 0.05, 3600,
                "见证状态下发动的时停持续时间，单位：秒。",
                "Duration of a time stop started under Witness, in seconds.");
        number(b, "star.witnessInterval", 1, 0, 3600,
                "见证状态下两次概率判定之间的最短间隔，单位：秒；未触发的判定也计入间隔，0 表示不限制。",
                "Minimum interval between Witness chance rolls, in seconds. Rolls that fail also start the interval; 0 removes the limit.");
        number(b, "star.witnessCooldown", 30, 0, 1_000_000,
                "见证状态下成功发动时停后的冷却时间，单位：秒；冷却期间不进行判定，0 表示无冷却。",
                "Cooldown after a time stop is started under Witness, in seconds. No chance rolls are made during the cooldown; 0 means no cooldown.");
        // TimeStopSync tracks players up to 256 blocks beyond their view distance, which covers
        // the largest radius allowed here.
        number(b, "star.radius", 16, 1, 256,
                "时停范围的球形半径，单位：方块。",
                "Radius of the spherical time stop area, in blocks.");
        integer(b, "star.groupLimit", 4, 1, 256,
                "相互重叠的时停区域合为一组，每组最多包含的时停区域数量；达到上限时不再加入新的时停。",
                "Overlapping time stop areas form a group; maximum number of areas in one group. No further time stop joins a full group.");
        integer(b, "star.maxFieldsPerChunk", 8, 1, 1024,
                "同一区块内可同时存在的时停区域数量上限；达到上限时不再在此发动新的时停。",
                "Maximum number of time stop areas that may cover the same chunk at once. No new time stop starts there once the limit is reached.");

        number(b, "prince.stepHeight", 1, 0, 16,
                "佩戴小王子时的跨步高度，单位：方块；0 表示不提供跨步高度。",
                "Step height while wearing the Little Prince, in blocks; 0 disables the step height bonus.");
        // Besides the chance, the 600th poppy and the 300th rose bush a player breaks always drop
        // one, once per player.
        number(b, "prince.poppyChance", 0.001, 0, 1,
                "非创造模式下破坏虞美人时掉落小王子的概率；0.001 表示 0.1%。每名玩家破坏第 600 株时必定掉落一次。",
                "Chance for a broken poppy to drop the Little Prince outside Creative mode; 0.001 means 0.1%. Each player's 600th poppy always drops one.");
        number(b, "prince.roseChance", 0.002, 0, 1,
                "非创造模式下破坏玫瑰丛时掉落小王子的概率；0.002 表示 0.2%。每名玩家破坏第 300 株时必定掉落一次。",
                "Chance for a broken rose bush to drop the Little Prince outside Creative mode; 0.002 means 0.2%. Each player's 300th rose bush always drops one.");

        // The arrow's pierce level is a byte, so LorentzFantasy caps the total at 127.
        integer(b, "lorentz.pierce", 1, 0, 127,
                "佩戴时射出的箭额外增加的穿透等级；总穿透等级最高为 127。",
                "Additional piercing levels for arrows shot while worn; the total is capped at 127.");
        // The critical chance attribute itself is capped at 1.
        number(b, "lorentz.critical", 0.15, 0, 1,
                "恶意状态下增加的暴击几率；0.15 表示增加 15%。",
                "Critical chance added while Malice is active; 0.15 means 15%.");
        number(b, "lorentz.damage", 0.3, 0, 1000,
                "恶意状态下，投射物对敌对目标造成的伤害加成比例；0.3 表示提高 30%。",
                "Projectile damage bonus against enemies while Malice is active; 0.3 means 30%.");
        number(b, "lorentz.headshot", 0.5, 0, 1000,
                "恶意状态下射出的箭命中头部时，额外增加的伤害加成比例；0.5 表示再提高 50%。",
                "Additional damage bonus when an arrow shot under Malice hits the head; 0.5 means a further 50%.");
        number(b, "lorentz.headTolerance", 0.1, 0, 1,
                "爆头判定范围：从目标眼部高度向下延伸的距离占目标高度的比例；0 表示只计算眼部及以上。",
                "Headshot zone: distance below the target's eye level, as a fraction of its height; 0 counts only hits at or above the eyes.");
        number(b, "lorentz.voidRatio", 0.1, 0, 1,
                "见证状态下，箭矢命中时追加的直击伤害占目标命中前当前生命值的比例；0.1 表示 10%。",
                "With Witness, additional direct strike damage on arrow hits as a fraction of the target's current health before the hit; 0.1 means 10%.");
        number(b, "lorentz.interval", 1, 0, 3600,
                "同一射手对同一目标追加直击伤害的最短间隔，单位：秒；0 表示不限制。",
                "Minimum interval between direct strikes by the same shooter on the same target, in seconds; 0 removes the limit.");
        number(b, "lorentz.arrowLifetime", 10, 0.05, 3600,
                "无重力箭矢飞行的最长时间，单位：秒，到时消失；插入方块或被时停冻结时暂停计时。",
                "Maximum flight time of gravity-free arrows, in seconds, after which they vanish. Time does not pass while stuck in a block or frozen by a time stop.");
    }

    private static void number(final ModConfigSpec.Builder b, final String key, final double value, final double min, final double max, final String zh, final String en) {
        VALUES.put(key, b.comment(zh + "\n" + en).defineInRange("items.boundless." + key, value, min, max));
    }

    /**
     * The int overload keeps whole-number options as integers in the file; get() still returns
     * them as a double.
     */
    private static void integer(final ModConfigSpec.Builder b, final String key, final int value, final int min, final int max, final String zh, final String en) {
        VALUES.put(key, b.comment(zh + "\n" + en).defineInRange("items.boundless." + key, value, min, max));
    }

    /**
     * Pass the key without "items.boundless.". An unknown key, or a call before define has run,
     * throws a NullPointerException.
     */
    public static double get(final String key) {
        return VALUES.get(key).get().doubleValue();
    }

    /**
     * Converts a value in seconds to game ticks at 20 per second, rounding up, so any positive
     * value gives at least 1 tick and 0 stays 0.
     */
    public static int ticks(final String key) {
        return TickDurations.ceilNonNegative(get(key));
    }

    /**
     * Holds only static settings and is never instantiated.
     */
    private BoundlessItemsConfig() {
    }
}
