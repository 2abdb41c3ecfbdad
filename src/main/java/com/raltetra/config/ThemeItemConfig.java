/*
 * Declares the numeric item settings for several aspect config files and serves their values to
 * the rest of the mod by short key. define must run first. It looks up each file's builder, and
 * the food, effect, number and integer helpers register ranged entries under "items." in that
 * builder while storing each handle in VALUES under the same key without the prefix. Readers then
 * call get for the raw number, ticks to turn seconds into game ticks, or display to pass the value
 * through TooltipConfigSync.
 */
package com.raltetra.config;

import com.raltetra.network.TooltipConfigSync;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec.Builder;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

public final class ThemeItemConfig {
    /**
     * Maps each short key to its config handle and is filled only by number and integer. Insertion
     * order matches definition order, and a repeated key would replace the earlier handle in its
     * original position.
     */
    public static final Map<String, ConfigValue<? extends Number>> VALUES = new LinkedHashMap<>();

    /**
     * Each of the five builder file names must be present in the map. Otherwise builder is null
     * and the first comment call fails with a NullPointerException.
     */
    public static void define(Map<String, Builder> builders) {
        Builder builder = builders.get("aspects/flourishing.toml");
        food(builder, "moon_toad_pastry", 10, 10);
        effect(builder, "moon_toad_pastry", "magic", 15, 2);
        effect(builder, "moon_toad_pastry", "resistance", 15, 2);
        effect(builder, "moon_toad_pastry", "saturation", 90, 1);
        effect(builder, "moon_toad_pastry", "luck", 120, 2);

        builder = builders.get("aspects/abyss.toml");
        number(builder, "sea_in_a_bottle.healingBonus", 0.25, 0, 100,
                "受到的治疗量提高的比例；0.25 表示提高 25%。\nFractional increase in healing received; 0.25 means 25%.");
        number(builder, "sea_in_a_bottle.magicBonus", 0.3, 0, 100,
                "造成的魔法类伤害提高的比例；0.3 表示提高 30%。\nFractional increase in magic-class damage dealt; 0.3 means 30%.");
        integer(builder, "sea_in_a_bottle.extraSlots", 1, 0, 64,
                "额外增加的通用饰品栏位数量；填写整数，0 表示不增加。\nAdditional generic curio slots; use an integer, with 0 adding none.");

        builder = builders.get("aspects/far_reach.toml");
        number(builder, "horizon_theory.damageCap", 0.4, 0.0D, 1.0D,
                "穷遁恶意状态下，单次伤害最多扣除的生命值占最大生命值的比例；0.4 表示最多扣除 40%。\nWith Far Reach Malice, caps health lost per hit as a fraction of maximum health; 0.4 means 40%.");
        number(builder, "horizon_theory.invulnerabilitySeconds", 1.5, 0, 3600,
                "穷遁见证状态下，受伤后获得的独立无敌时间，单位：秒；0 表示不提供这段保护。\nIndependent invulnerability after damage with Far Reach Witness, in seconds; 0 disables this protection.");
        number(builder, "horizon_theory.maliceHeightDifference", 5, 0, 60_000_000,
                "穷遁恶意状态下，免疫与自身实体原点的高度差大于此值的攻击者造成的伤害，单位：格。\nWith Far Reach Malice, blocks attackers whose absolute entity Y difference exceeds this value, in blocks.");
        number(builder, "horizon_theory.witnessHeightDifference", 3, 0, 60_000_000,
                "穷遁见证状态下，对实体原点高度差大于此值的目标增伤，单位：格。\nWith Far Reach Witness, increases damage against targets whose absolute entity Y difference exceeds this value, in blocks.");
        number(builder, "horizon_theory.heightDamageBonus", 0.3, 0, 100,
                "穷遁见证状态下，满足高度差条件时的伤害增幅；0.3 表示增加 30%。\nDamage bonus when the Far Reach Witness height condition is met; 0.3 means 30%.");

        builder = builders.get("aspects/deep_valley.toml");
        number(builder, "last_affairs.holdSeconds", 1, 0.05D, 3600,
                "持续按住使用键多久后发动，单位：秒。\nTime to hold the use key before activation, in seconds.");
        number(builder, "last_affairs.revivalSeconds", 7.5D, 0, 1_000_000,
                "还魂状态的持续时间，单位：秒。\nDuration of the revival state, in seconds.");

        builder = builders.get("aspects/underworld.toml");
        food(builder, "living_flesh", 6, 8);
        effect(builder, "living_flesh", "physical", 15, 2);
        effect(builder, "living_flesh", "wither", 30, 1);
        effect(builder, "living_flesh", "speed", 30, 2);
        number(builder, "living_flesh.maraSeconds", 15, 0, 1_000_000,
                "食用后获得的波旬变生效果持续时间，单位：秒；0 表示不获得该效果。\nDuration of Mara Transformation after eating, in seconds; 0 grants no effect.");

        builder = builders.get("aspects/boundless.toml");
        number(builder, "holy_fool.durationSeconds", 15, 0, 1_000_000,
                "发动技能后，我于万物之中效果的持续时间，单位：秒；0 表示不获得该效果。\nDuration of Among All Things after activation, in seconds; 0 grants no effect.");
        number(builder, "holy_fool.cooldownSeconds", 90, 0, 1_000_000,
                "从技能成功发动时开始计算的冷却时间，单位：秒；0 表示无冷却。\nCooldown from successful activation, in seconds; 0 means no cooldown.");
    }

    /**
     * Nutrition goes through integer and stays an integer entry. Saturation is passed to number,
     * so its int default widens to a double and the entry accepts decimals. Both are capped at
     * 1000.
     */
    private static void food(Builder builder, String item, int nutrition, int saturation) {
        integer(builder, item + ".nutrition", nutrition, 0, 1000,
                "每次食用恢复的饱食度；填写整数，2 点相当于饥饿条上的 1 个鸡腿图标。\nNutrition restored per use; use an integer, with 2 points equal to one hunger icon.");
        number(builder, item + ".saturation", saturation, 0, 1000,
                "每次食用恢复的饱和度点数，不是恢复倍率。饱食度恢复量设为 0 时，此项也不恢复饱和度。\nSaturation points restored per use, not a multiplier. No saturation is restored when nutrition is 0.");
    }

    /**
     * Registers two entries per effect: for example, moon_toad_pastry with magic yields
     * moon_toad_pastry.magicSeconds and moon_toad_pastry.magicLevel. The switch only supplies the
     * Chinese effect name for the entry comments. An unlisted effect id throws
     * IllegalArgumentException while define is running.
     */
    private static void effect(Builder builder, String item, String effect, double seconds, int level) {
        String name = switch (effect) {
            case "physical" -> "物理肃正";
            case "magic" -> "魔法肃正";
            case "resistance" -> "抗性提升";
            case "saturation" -> "饱和";
            case "luck" -> "幸运";
            case "wither" -> "凋零";
            case "speed" -> "速度";
            default -> throw new IllegalArgumentException(effect);
        };
        number(builder, item + "." + effect + "Seconds", seconds, 0, 1_000_000,
                name + "效果的持续时间，单位：秒；0 表示不获得该效果。\nDuration of this effect in seconds; 0 grants no effect.");
        integer(builder, item + "." + effect + "Level", level, 1, 256,
                name + "效果的等级；填写整数，1 表示Ⅰ级，2 表示Ⅱ级。\nLevel of this effect; use an integer, with 1 meaning I and 2 meaning II.");
    }

    /**
     * The double arguments select the double defineInRange, so the handle holds a Double. The key
     * "sea_in_a_bottle.healingBonus" becomes the path "items.sea_in_a_bottle.healingBonus".
     */
    private static void number(
            Builder builder, String key, double value, double min, double max, String comment) {
        VALUES.put(key, builder.comment(comment).defineInRange("items." + key, value, min, max));
    }

    /**
     * Works like number, but the int arguments select the integer overload, so values read back as
     * whole numbers.
     */
    private static void integer(
            Builder builder, String key, int value, int min, int max, String comment) {
        VALUES.put(key, builder.comment(comment).defineInRange("items." + key, value, min, max));
    }

    /**
     * Widens a stored Integer or Double to double. A key that define never registered makes
     * VALUES.get return null, and this call then throws a NullPointerException.
     */
    public static double get(String key) {
        return VALUES.get(key).get().doubleValue();
    }

    /**
     * Converts seconds at 20 ticks per second, rounding to the nearest tick: 7.5 becomes 150, 1.5
     * becomes 30, and the 0.05 minimum hold time becomes 1.
     */
    public static int ticks(String key) {
        return (int) Math.round(get(key) * 20.0D);
    }

    /**
     * Prefixes the key with "themeItem." and passes it, along with the locally read value, to
     * TooltipConfigSync.decimal, returning whatever that produces.
     */
    public static double display(String key) {
        return TooltipConfigSync.decimal("themeItem." + key, get(key));
    }

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private ThemeItemConfig() {
    }
}
