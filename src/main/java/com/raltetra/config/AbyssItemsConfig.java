/*
 * Defines the NeoForge config entries for three items on a builder passed to define, and keeps
 * each returned handle in a static field. The midnight_lafite numbers go through number into a map
 * and are read back by short key with get. Every handle stays null until define has run, so define
 * must be called on a builder before any value is read.
 */
package com.raltetra.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 物品配置：液化丰饶、完美流体、午夜拉菲。
 */
public final class AbyssItemsConfig {
    public static ModConfigSpec.DoubleValue ABUNDANCE_HOLD;
    public static ModConfigSpec.DoubleValue ABUNDANCE_DURATION;
    public static ModConfigSpec.ConfigValue<List<? extends String>> ABUNDANCE_BLACKLIST;
    public static ModConfigSpec.ConfigValue<List<? extends String>> ABUNDANCE_WHITELIST;
    public static ModConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;
    public static ModConfigSpec.BooleanValue MAID_SOUL_ADDED;
    public static ModConfigSpec.BooleanValue MONSTER_BATTLE_DEVICE_ADDED;
    public static ModConfigSpec.IntValue REGENERATION;
    public static ModConfigSpec.IntValue SATURATION;
    /**
     * Keys are the bare names such as "malicePeak", without the "items.midnight_lafite." prefix.
     * LinkedHashMap keeps the order of definition, and putting a key again replaces its handle.
     */
    public static final Map<String, ModConfigSpec.DoubleValue> NUMBERS = new LinkedHashMap<>();

    public static void define(final ModConfigSpec.Builder b) {
        // Ranges are inclusive. For example, the hold time defaults to 1.0 second and must lie
        // between 0.5 and 3600.0.
        ABUNDANCE_HOLD = b.comment("液化丰饶：长按转换为所选类型药水所需的时间，单位：秒；按游戏刻计时。\nSeconds held to create the selected potion type, measured in game ticks.").defineInRange("items.liquefied_abundance.longPressSeconds", 1.0, 0.5, 3600.0);
        ABUNDANCE_DURATION = b.comment("非瞬时状态效果没有可用的已注册药水样本时，使用此默认持续时间，单位：秒。瞬时效果不使用此值。\nFallback duration in seconds for effects without valid registered potion samples; ignored for instant effects.").defineInRange("items.liquefied_abundance.fallbackDurationSeconds", 15.0, 0.05, 1_000_000.0);
        // Elements here only need to be strings, while the two blacklists below also require a
        // colon and a parseable ResourceLocation.
        ABUNDANCE_WHITELIST = b.comment("允许生成的状态效果 ID。非空时只从名单内选择；[] 表示不限制。黑名单优先。\nAllowed effect IDs. A nonempty list limits selection to these entries; [] removes this restriction. The blacklist takes precedence.\n填写完整 ID，如 minecraft:speed。未知 ID 会被忽略，重复项不增加概率；没有可用效果时取消转换，不消耗材料。\nUse full IDs, such as minecraft:speed. Unknown IDs are ignored; duplicates add no weight. If no effects are eligible, conversion is cancelled without consuming materials.").defineListAllowEmpty("items.liquefied_abundance.effectWhitelist", List.of(), v -> v instanceof String);
        // The colon check rejects a bare "speed" even though ResourceLocation.tryParse would
        // accept it with the default namespace, so only full IDs like "minecraft:speed" pass
        // validation.
        ABUNDANCE_BLACKLIST = b.comment("禁止抽取的状态效果 ID，精确匹配；仅影响新生成的药水。\nExact status effect IDs excluded from future conversions.").defineListAllowEmpty("items.liquefied_abundance.effectBlacklist", List.of(), v -> v instanceof String s && (s.contains(":") && ResourceLocation.tryParse(s) != null));
        BLACKLIST = b.comment("禁止复制的物品 ID；也会从复制出的容器及嵌套内容中移除这些物品。填写完整 ID，精确匹配。\nItem IDs excluded from duplication. These items are also removed from copied containers and nested contents. Use exact, full IDs.").defineListAllowEmpty("items.perfect_fluid.itemBlacklist", List.of(), v -> v instanceof String s && (s.contains(":") && ResourceLocation.tryParse(s) != null));
        // Both preset flags are plain booleans that default to false under the
        // "presets.perfect_fluid" path.
        MAID_SOUL_ADDED = b.comment("魂符黑名单的预设处理记录。\nSoul Spell blacklist preset record.").define("presets.perfect_fluid.maidSoulAdded", false);
        MONSTER_BATTLE_DEVICE_ADDED = b.comment("怪兽战斗仪黑名单的预设处理记录。\nMonster Battle Device blacklist preset record.").define("presets.perfect_fluid.monsterBattleDeviceAdded", false);
        // Integer range 0 to 255 with default 1; the same bounds apply to the saturation bonus
        // below.
        REGENERATION = b.comment("新获得生命恢复效果时增加的等级数；0 表示不增加。\nLevels added to newly applied Regeneration; 0 disables the bonus.").defineInRange("items.midnight_lafite.regenerationLevelBonus", 1, 0, 255);
        SATURATION = b.comment("新获得饱和效果时增加的等级数；0 表示不增加。\nLevels added to newly applied Saturation; 0 disables the bonus.").defineInRange("items.midnight_lafite.saturationLevelBonus", 1, 0, 255);
        // Each call stores its handle in NUMBERS. Here the full config path becomes
        // "items.midnight_lafite.poisonDurationMultiplier", with default 0.5 allowed between 0.01
        // and 100.0.
        number(b, "poisonDurationMultiplier", 0.5, 0.01, 100.0, "新获得中毒效果的持续时间倍率；1 表示不变，无限持续时间不受影响。", "Duration multiplier for newly applied Poison; 1 leaves the duration unchanged. Effects with infinite duration are unaffected.");
        number(b, "nauseaDurationMultiplier", 2.0, 0.01, 100.0, "新获得反胃效果的持续时间倍率；1 表示不变，无限持续时间不受影响。", "Duration multiplier for newly applied Nausea; 1 leaves the duration unchanged. Effects with infinite duration are unaffected.");
        number(b, "malicePeak", 0.5, 0.01, 1000.0, "恶意状态下，普通环境中午夜时的伤害加成比例；0.5 表示提高 50%。", "Midnight damage bonus with Malice in ordinary conditions; 0.5 means a 50% increase.");
        number(b, "shelteredNonClearExtraPeak", 0.25, 0.01, 1000.0, "未处于露天环境且天气非晴朗时，恶意状态下在普通环境午夜峰值上额外增加的比例；最终峰值为malicePeak加本项。末地始终视为晴天，下界始终不视为晴天。", "Additional midnight damage bonus above malicePeak when sheltered in non-clear weather. Added to the ordinary peak bonus. The End always counts as clear weather; the Nether never does.");
        number(b, "witnessBonus", 0.2, 0.01, 1000.0, "见证状态下，夜间的固定伤害加成比例；0.20 表示提高 20%。", "Fixed nighttime damage bonus with Witness; 0.20 means a 20% increase.");
    }

    /**
     * Joins the Chinese and English text with a newline to form one config comment. It defines the
     * entry under the midnight_lafite path and files the handle under the bare key, so
     * get("witnessBonus") later finds it.
     */
    private static void number(final ModConfigSpec.Builder b, final String key, final double value, final double min, final double max, final String zh, final String en) {
        NUMBERS.put(key, b.comment(zh + "\n" + en).defineInRange("items.midnight_lafite." + key, value, min, max));
    }

    /**
     * An unknown or misspelled key, or a call before define has filled the map, gives null from
     * the map and then a NullPointerException.
     */
    public static double get(final String key) {
        return NUMBERS.get(key).get();
    }

    /**
     * Private so that the class, which holds only static members, is never instantiated.
     */
    private AbyssItemsConfig() {
    }
}
