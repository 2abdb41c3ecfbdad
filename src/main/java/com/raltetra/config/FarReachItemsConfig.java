package com.raltetra.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 物品配置：黄金时代、伊卡洛斯。
 */
public final class FarReachItemsConfig {
    /**
     * Keyed by the short name such as "icarus.malicePeak", without the "items." prefix of the file
     * path. FarReachRelicsConfig adds its don_quixote.* and babel.* numbers here too, so those keys
     * are not defined again in this class. The LinkedHashMap keeps definition order.
     */
    public static final Map<String, ModConfigSpec.DoubleValue> NUMBERS = new LinkedHashMap<>();
    /**
     * Null until define runs, like every handle in this class.
     */
    public static ModConfigSpec.IntValue IGNITE_SECONDS;
    public static ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_IMMUNITIES;
    public static ModConfigSpec.BooleanValue ALLOW_HARMFUL;
    public static ModConfigSpec.ConfigValue<List<? extends String>> FOOD_BLACKLIST;
    public static ModConfigSpec.ConfigValue<List<? extends String>> ENCHANTMENT_BLACKLIST;

    /**
     * items.icarus.ignitionAffectsCreativeAndSpectator is defined by ModeEffectRules.ICARUS_FIRE,
     * and the presets.golden_age markers by GoldenAgeCompatDefaults.
     */
    public static void define(final ModConfigSpec.Builder b) {
        number(b, "golden_age.range", 8, 1, 64,
                "黄金时代的作用范围，单位：方块。",
                "Range of the Golden Age effect, in blocks.");
        number(b, "golden_age.waterTime", 5, 0.05, 3600,
                "黄金时代所需的水中停留时间，单位：秒。",
                "Time in water required by Golden Age, in seconds.");
        number(b, "golden_age.enchantmentChance", 0.1, 0, 1,
                "恶意状态下，附魔效果的触发概率；0.1 表示 10%。",
                "Chance of the enchantment effect while Malice is active; 0.1 means 10%.");
        number(b, "golden_age.foodChance", 0.1, 0, 1,
                "见证状态下，佳肴效果的触发概率；0.1 表示 10%。",
                "Chance of the delicacy effect while Witness is active; 0.1 means 10%.");
        number(b, "golden_age.digGoldChance", 0.05, 0, 1,
                "淘金成功的概率；0.05 表示 5%。",
                "Gold panning success chance; 0.05 means 5%.");
        // Nutrition is a whole number in game; get() reads it as a double like every other entry.
        number(b, "golden_age.minNutrition", 6, 0, 1000,
                "佳肴：食物恢复的饱食度不低于此值时才算作佳肴；2 点相当于饥饿条上的 1 个鸡腿图标。",
                "Delicacy: only foods restoring at least this much nutrition count; 2 points equal one hunger icon.");
        number(b, "golden_age.minSaturation", 10, 0, 1000,
                "佳肴：食物恢复的饱和度点数不低于此值时才算作佳肴；这是点数，不是恢复倍率。",
                "Delicacy: only foods restoring at least this many saturation points count; these are points, not a multiplier.");
        ALLOW_HARMFUL = b.comment("佳肴：会施加负面效果的食物是否也算作佳肴。\nDelicacy: let foods that apply harmful effects count.")
                .define("items.golden_age.allowHarmfulFood", false);
        // GoldenAgeCompatDefaults reads both lists by path and copies them, so they must exist
        // in the file even while empty.
        FOOD_BLACKLIST = b.comment("不算作佳肴的食物物品 ID。填写完整 ID，精确匹配。\nFood item IDs that never count as a delicacy. Use exact, full IDs.")
                .defineListAllowEmpty("items.golden_age.foodBlacklist", List.of(), FarReachItemsConfig::fullId);
        ENCHANTMENT_BLACKLIST = b.comment("黄金时代附魔效果不会选中的附魔 ID。填写完整 ID，精确匹配。\nEnchantment IDs the Golden Age enchantment effect never picks. Use exact, full IDs.")
                .defineListAllowEmpty("items.golden_age.enchantmentBlacklist", List.of(), FarReachItemsConfig::fullId);

        // With the defaults the peak under sunny open sky is 0.5 + 0.25 = 0.75, a 75% increase.
        number(b, "icarus.malicePeak", 0.5, 0.01, 1000,
                "恶意状态下，正午时的伤害加成比例，随日照线性变化；0.5 表示提高 50%。",
                "Noon damage bonus with Malice, scaled linearly by sunlight; 0.5 means a 50% increase.");
        // ConfigUpgrade migrates the old total sunnyPeak into this key as sunnyPeak - malicePeak,
        // clamped to the same [0.01, 1000] range.
        number(b, "icarus.sunnyExtraPeak", 0.25, 0.01, 1000,
                "恶意状态下，晴天且处于露天环境时在正午峰值上额外增加的比例；最终峰值为malicePeak加本项。",
                "Additional noon damage bonus above malicePeak with Malice in clear weather under open sky. Added to the ordinary peak bonus.");
        number(b, "icarus.witnessBonus", 0.2, 0.01, 1000,
                "见证状态下，处于露天环境时的固定伤害加成比例；0.20 表示提高 20%。",
                "Fixed damage bonus with Witness under open sky; 0.20 means a 20% increase.");
        IGNITE_SECONDS = b.comment("攻击目标时将其点燃的时间，单位：秒；0 表示不点燃。\nSeconds a struck target is set on fire; 0 disables ignition.")
                .defineInRange("items.icarus.igniteSeconds", 4, 0, 3600);
        // A leading '#' marks a damage type tag; the rest must parse as a ResourceLocation.
        EXTRA_IMMUNITIES = b.comment("见证状态下，除魔法伤害外额外免疫的伤害类型。填写伤害类型 ID，如 minecraft:lava；或以 # 开头的标签，如 #minecraft:is_fire。\nDamage types immune with Witness in addition to magic damage. Use damage type IDs, such as minecraft:lava, or tags prefixed with #, such as #minecraft:is_fire.")
                .defineListAllowEmpty("items.icarus.witnessExtraImmunities", List.of(),
                        v -> v instanceof String s && ResourceLocation.tryParse(s.startsWith("#") ? s.substring(1) : s) != null);
    }

    /**
     * Requires a namespace, so a bare "apple" is rejected instead of being read as
     * "minecraft:apple".
     */
    private static boolean fullId(final Object v) {
        return v instanceof String s && s.contains(":") && ResourceLocation.tryParse(s) != null;
    }

    /**
     * The full path is "items." plus the key, matching FarReachRelicsConfig.n.
     */
    private static void number(final ModConfigSpec.Builder b, final String key, final double value, final double min, final double max, final String zh, final String en) {
        NUMBERS.put(key, b.comment(zh + "\n" + en).defineInRange("items." + key, value, min, max));
    }

    /**
     * Covers the keys of this class and of FarReachRelicsConfig. An unknown key, or a call before
     * define has run, throws a NullPointerException.
     */
    public static double get(final String key) {
        return NUMBERS.get(key).get();
    }

    /**
     * Holds only static settings and is never instantiated.
     */
    private FarReachItemsConfig() {
    }
}
