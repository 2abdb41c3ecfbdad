package com.raltetra.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 物品配置：駅（eki）与东海道五十三次（tokaido），写入 aspects/abyss.toml。
 *
 * <p>Both items work only in rain. The base condition is rain or thunder weather in the wearer's
 * level; the LOCAL and SKY switches each add one further requirement, and both switches on amount
 * to vanilla's "raining at this position". Every handle stays null until define() has run.
 */
public final class RainConfig {
    /**
     * Per-area switches for where a carried Eki counts. CarryingApi reads them after the global
     * carrying.* switch for the same area, so a disabled global area stays disabled here too.
     */
    public static ModConfigSpec.BooleanValue INVENTORY;
    public static ModConfigSpec.BooleanValue OFFHAND;
    public static ModConfigSpec.BooleanValue ARMOR;
    public static ModConfigSpec.BooleanValue ENDER;
    public static ModConfigSpec.BooleanValue CURIOS;
    /** Also the fallback for any area name CarryingApi does not list. */
    public static ModConfigSpec.BooleanValue EXTERNAL_TICK;
    public static ModConfigSpec.BooleanValue EKI_LOCAL;
    public static ModConfigSpec.BooleanValue EKI_SKY;
    public static ModConfigSpec.BooleanValue TOKAIDO_LOCAL;
    public static ModConfigSpec.BooleanValue TOKAIDO_SKY;
    /** Fractional damage bonus with Eki and Abyss Malice; added to the other flat bonuses. */
    public static ModConfigSpec.DoubleValue DAMAGE;
    /** Ground speed bonus with Eki and Abyss Malice; 0 adds nothing. */
    public static ModConfigSpec.DoubleValue SPEED;
    /** Chance per hit, with Eki and Abyss Witness, that the hit is avoided. */
    public static ModConfigSpec.DoubleValue IMMUNITY;
    /** True: an avoided hit is cancelled as a whole. False: only its damage is removed. */
    public static ModConfigSpec.BooleanValue IMMUNE_SKIP;
    /** Full damage type IDs that the Witness immunity never avoids. */
    public static ModConfigSpec.ConfigValue<List<? extends String>> IMMUNITY_EXCLUSIONS;
    /** Seconds between Tokaido heals; convert with ticks(). */
    public static ModConfigSpec.DoubleValue HEAL_SECONDS;
    /** Health restored per Tokaido heal; 0 disables the heal. */
    public static ModConfigSpec.DoubleValue HEAL;
    /** Seconds between Tokaido food restorations; convert with ticks(). */
    public static ModConfigSpec.DoubleValue FOOD_SECONDS;
    public static ModConfigSpec.IntValue FOOD;
    public static ModConfigSpec.DoubleValue SATURATION;
    public static ModConfigSpec.BooleanValue FIRE;
    /** Seconds of rain started by the Tokaido skill. */
    public static ModConfigSpec.DoubleValue DURATION;
    /** Seconds of Tokaido skill cooldown, counted from a successful cast. */
    public static ModConfigSpec.DoubleValue COOLDOWN;

    /**
     * Must run before any field here is read. The define order below is the order of the entries
     * in abyss.toml.
     */
    public static void define(final ModConfigSpec.Builder b) {
        INVENTORY = carrying(b, "inventory", "主物品栏（含快捷栏）", "the main inventory, hotbar included");
        OFFHAND = carrying(b, "offhand", "副手", "the offhand slot");
        ARMOR = carrying(b, "armor", "盔甲栏", "the armor slots");
        ENDER = carrying(b, "enderChest", "末影箱", "the ender chest");
        CURIOS = carrying(b, "curios", "Curios 饰品栏", "Curios accessory slots");
        EXTERNAL_TICK = carrying(b, "externalInventoryTick", "其他模组通过物品栏刻报告的位置（如背包）", "locations other mods report through inventory ticks, such as backpacks");
        EKI_LOCAL = local(b, "eki");
        EKI_SKY = sky(b, "eki");
        DAMAGE = b.comment("恶意状态下，雨中造成的伤害提高的比例；0.2 表示提高 20%，0 表示不提供此项效果。\nFractional damage bonus in rain with Malice; 0.2 means 20%, and 0 disables it.").defineInRange("items.eki.maliceDamageBonus", 0.2, 0.0, 100.0);
        SPEED = b.comment("恶意状态下，雨中地面移动速度提高的比例；0.2 表示提高 20%，0 表示不提供此项效果。\nFractional ground movement speed bonus in rain with Malice; 0.2 means 20%, and 0 disables it.").defineInRange("items.eki.maliceSpeedBonus", 0.2, 0.0, 10.0);
        IMMUNITY = b.comment("见证状态下，雨中每次受到攻击时免疫这次攻击的概率；0.25 表示 25%，1 表示全部免疫。伤害为 0 的攻击与 /kill 不参与判定。\nChance in rain with Witness to avoid each incoming hit; 0.25 means 25%, and 1 avoids every hit. Zero-damage hits and /kill are never rolled.").defineInRange("items.eki.witnessImmunityChance", 0.25, 0.0, 1.0);
        IMMUNE_SKIP = b.comment("见证免疫生效时是否整体跳过这次攻击（无伤害、击退与受击效果）；false 表示只免除伤害。\nWhether an avoided hit is skipped as a whole (no damage, knockback or on-hit effects); false removes only the damage.").define("items.eki.witnessImmunitySkipsHit", true);
        // The validator requires a namespace, since callers compare the full ID as a plain string.
        IMMUNITY_EXCLUSIONS = b.comment("不参与见证免疫判定的伤害类型 ID；填写完整 ID，精确匹配。\nDamage type IDs never avoided by the Witness immunity. Use exact, full IDs.").defineListAllowEmpty("items.eki.witnessImmunityExcludedDamageTypes", List.of("minecraft:out_of_world", "minecraft:outside_border"), v -> v instanceof String s && (s.contains(":") && ResourceLocation.tryParse(s) != null));
        TOKAIDO_LOCAL = local(b, "tokaido");
        TOKAIDO_SKY = sky(b, "tokaido");
        // The 0.05 s floor is one tick, so ticks() never turns an interval into 0.
        HEAL_SECONDS = b.comment("雨中两次恢复生命值之间的间隔，单位：秒。\nInterval between health restorations in rain, in seconds.").defineInRange("items.tokaido.healIntervalSeconds", 5.0, 0.05, 3600.0);
        HEAL = b.comment("雨中每次恢复的生命值；2 点生命值为 1 颗心，0 表示不恢复。\nHealth restored each interval in rain; 2 health points equal 1 heart, and 0 disables it.").defineInRange("items.tokaido.healAmount", 2.0, 0.0, 1_000_000.0);
        FOOD_SECONDS = b.comment("雨中两次恢复饱食度之间的间隔，单位：秒。\nInterval between food restorations in rain, in seconds.").defineInRange("items.tokaido.foodIntervalSeconds", 10.0, 0.05, 3600.0);
        FOOD = b.comment("雨中每次恢复的饱食度；填写整数，2 点相当于饥饿条上的 1 个鸡腿图标，0 表示不恢复。\nNutrition restored each interval in rain; use an integer, with 2 points equal to one hunger icon, and 0 restoring none.").defineInRange("items.tokaido.nutrition", 1, 0, 20);
        SATURATION = b.comment("雨中每次恢复的饱和度点数，不是恢复倍率；0 表示不恢复。\nSaturation points restored each interval in rain, not a multiplier; 0 restores none.").defineInRange("items.tokaido.saturation", 1.0, 0.0, 20.0);
        FIRE = b.comment("雨中是否免疫火焰类伤害。\nWhether fire damage is blocked in rain.").define("items.tokaido.fireImmunity", true);
        DURATION = b.comment("按下技能键后降雨持续的时间，单位：秒。\nDuration of the rain started by the skill key, in seconds.").defineInRange("items.tokaido.rainDurationSeconds", 300.0, 1.0, 1_000_000.0);
        COOLDOWN = b.comment("从技能成功发动时开始计算的冷却时间，单位：秒；0 表示无冷却。\nCooldown from successful activation, in seconds; 0 means no cooldown.").defineInRange("items.tokaido.cooldownSeconds", 900.0, 0.0, 1_000_000.0);
    }

    /**
     * The key becomes "items.eki.carrying." plus the area name CarryingApi uses, for example
     * "items.eki.carrying.enderChest". Every area defaults to true.
     */
    private static ModConfigSpec.BooleanValue carrying(final ModConfigSpec.Builder b, final String area, final String zh, final String en) {
        return b.comment("駅放在" + zh + "中时是否视为携带；全局 carrying." + area + " 关闭时此项无效。\nWhether Eki counts as carried in " + en + "; has no effect while the global carrying." + area + " is off.").define("items.eki.carrying." + area, true);
    }

    private static ModConfigSpec.BooleanValue local(final ModConfigSpec.Builder b, final String item) {
        return b.comment("是否要求所在位置的生物群系此时会下雨（不含干旱与降雪的生物群系）；关闭时只要求当前维度处于雨天或雷雨天。\nWhether the biome at the wearer's position must have rain there (not dry or snowy biomes); when off, only rain or thunder weather in the current dimension is required.").define("items." + item + ".requireLocalRain", true);
    }

    private static ModConfigSpec.BooleanValue sky(final ModConfigSpec.Builder b, final String item) {
        return b.comment("是否要求头顶能直接看到天空（未被方块遮挡）。\nWhether the wearer must be under open sky, not sheltered by blocks.").define("items." + item + ".requireOpenSky", false);
    }

    /**
     * Converts seconds to game ticks at 20 per second, rounded to the nearest tick, so 7.5 s gives
     * 150 and the 0.05 s interval floor gives 1. The 1,000,000 s maximum gives 20,000,000, which
     * fits in an int.
     */
    public static int ticks(final double seconds) {
        return (int) Math.round(seconds * 20.0D);
    }

    /**
     * Holds only static settings and is never instantiated.
     */
    private RainConfig() {
    }
}
