package com.raltetra.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 物品配置：死告天使（azrael），写入 aspects/deep_valley.toml 的 items.azrael。
 *
 * <p>Every handle stays null until define() has run.
 */
public final class AzraelConfig {
    /** Chance that the first confirmed hit after being hit executes the target, with Malice. */
    public static ModConfigSpec.DoubleValue MALICE;
    /** Configured Witness chance to execute the target; read targetChance() for the rolled one. */
    public static ModConfigSpec.DoubleValue TARGET;
    /** Configured Witness chance to execute oneself; read selfChance() for the rolled one. */
    public static ModConfigSpec.DoubleValue SELF;
    /** Whole seconds an executed body stays watched; callers turn it into ticks with 20L * get(). */
    public static ModConfigSpec.IntValue WATCH_SECONDS;
    /** Full-health hurts an execution tries before its fallbacks. */
    public static ModConfigSpec.IntValue DAMAGE_ATTEMPTS;
    /** Whether an execution the hurts did not finish tries the generic kill damage next. */
    public static ModConfigSpec.BooleanValue GENERIC_KILL_FALLBACK;
    /** Whether an execution still unfinished ends in FinalExecution, which cannot be refused. */
    public static ModConfigSpec.BooleanValue DIRECT_DEATH_FALLBACK;

    /**
     * Defines the keys in the order storage/ConfigLayout lists for items.azrael.
     * selfExecutionAffectsCreativeAndSpectator and targetExecutionAffectsCreativeAndSpectator
     * live in the same table but are defined by ModeEffectRules.AZRAEL_SELF and AZRAEL_TARGET,
     * so neither is defined here.
     */
    public static void define(final ModConfigSpec.Builder b) {
        MALICE = b.comment("恶意状态下，受到攻击后的下一次命中处决目标的概率；0.1 表示 10%。无论是否成功，这次判定都会消耗受击积蓄。\nWith Malice, chance that the next confirmed hit after being hit executes the target; 0.1 means 10%. The charge from being hit is spent whether or not the roll succeeds.").defineInRange("items.azrael.maliceChance", 0.1, 0.0, 1.0);
        TARGET = b.comment("见证状态下，每次命中处决目标的概率；0.05 表示 5%。与自身处决概率之和超过 1 时，两项按原比例缩放至合计 1。\nWith Witness, chance per confirmed hit to execute the target; 0.05 means 5%. If this and the self chance total more than 1, both are scaled proportionally to total 1.").defineInRange("items.azrael.targetChance", 0.05, 0.0, 1.0);
        SELF = b.comment("见证状态下，每次命中改为处决自身的概率；0.01 表示 1%。与目标处决概率共用同一次判定，二者不会同时发生。\nWith Witness, chance per confirmed hit to execute the wearer instead; 0.01 means 1%. It shares one roll with the target chance, so the two never both happen.").defineInRange("items.azrael.selfChance", 0.01, 0.0, 1.0);
        WATCH_SECONDS = b.comment("被处决的实体持续受到监视、防止其复活或残留的最长时间，单位：秒。\nLongest time an executed entity stays watched against revival or leftovers, in seconds.").defineInRange("items.azrael.executionWatchSeconds", 30, 1, 3600);
        // The driver escalates in this order and stops as soon as the target has died.
        DAMAGE_ATTEMPTS = b.comment("处决时以目标的全部生命值对其造成伤害的最多次数；目标死亡即停止，0 表示直接进入后续手段。\nMost hurts for the target's full health an execution tries; it stops once the target dies, and 0 goes straight to the fallbacks.").defineInRange("items.azrael.damageAttempts", 3, 0, 100);
        GENERIC_KILL_FALLBACK = b.comment("上述伤害未能杀死目标时，是否改用通用击杀伤害（与 /kill 相同的伤害类型）再试一次。\nWhen those hurts leave the target alive, try once more with the generic kill damage, the type /kill uses.").define("items.azrael.genericKillFallback", true);
        DIRECT_DEATH_FALLBACK = b.comment("以上手段都未能杀死目标时，是否直接令其死亡；这一步无法被拒绝或取消。\nWhen everything above leaves the target alive, make it die directly; this step cannot be refused or cancelled.").define("items.azrael.directDeathFallback", true);
    }

    /**
     * The Witness target chance as rolled. Both chances share one roll: a roll below
     * targetChance() executes the target, and a roll below targetChance() + selfChance() executes
     * the wearer. When the configured chances total more than 1, both are divided by their sum, so
     * 0.75 and 0.5 become 0.6 and 0.4.
     */
    public static double targetChance() {
        return TARGET.get() / divisor();
    }

    /**
     * The Witness self chance as rolled; see targetChance().
     */
    public static double selfChance() {
        return SELF.get() / divisor();
    }

    /**
     * 1 while the configured chances total at most 1, so they are then used unchanged.
     */
    private static double divisor() {
        return Math.max(1.0D, TARGET.get() + SELF.get());
    }

    /**
     * Holds only static settings and is never instantiated.
     */
    private AzraelConfig() {
    }
}
