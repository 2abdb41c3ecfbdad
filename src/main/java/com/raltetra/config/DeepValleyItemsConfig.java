/*
 * Binds the Deep Valley item settings (phosphophyllite, high-frequency tremor, underground velvet)
 * to config entries through static fields filled in by define. Plain numeric settings go into
 * VALUES under a short key and are read with get, or with shown for tooltip values passed through
 * TooltipConfigSync. List and enum settings sit in their own static fields. checkTremorBlacklist
 * validates blacklist IDs against the block registry after loading, and it, get and shown all
 * assume define has already run.
 */
package com.raltetra.config;

import com.raltetra.config.storage.ConfigProblems;
import com.raltetra.network.TooltipConfigSync;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/** TOML bindings for the deep valley items. */
public final class DeepValleyItemsConfig {
    /**
     * Keyed without the "items." prefix, e.g. "phosphophyllite.healChance" for the entry at
     * items.phosphophyllite.healChance; the LinkedHashMap keeps definition order.
     */
    public static final Map<String, ModConfigSpec.DoubleValue> VALUES = new LinkedHashMap<>();

    /**
     * These static handles stay null until define runs.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_ATTRIBUTES;
    public static ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_ORES;
    public static ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_INGOTS;
    public static ModConfigSpec.ConfigValue<List<? extends String>> TREMOR_BLACKLIST;
    public static ModConfigSpec.EnumValue<TravailConfig.ReceivedTrigger> PHOSPHOPHYLLITE_HEAL_TRIGGER;
    public static ModConfigSpec.IntValue PHOSPHOPHYLLITE_HEAL_COOLDOWN;
    public static ModConfigSpec.ConfigValue<List<? extends String>> PHOSPHOPHYLLITE_HEAL_EXCLUSIONS;
    /**
     * Encodes the trigger as 1.0 for HEALTH_LOSS and 0.0 otherwise, passes it with the tooltip key
     * to the decimal sync, and treats any nonzero result as true.
     */
    public static boolean healingRequiresHealthLossDisplay() {
        return TooltipConfigSync.decimal("deepValleyItem.phosphophyllite.healRequiresHealthLoss",
                PHOSPHOPHYLLITE_HEAL_TRIGGER.get() == TravailConfig.ReceivedTrigger.HEALTH_LOSS ? 1.0D : 0.0D) != 0.0D;
    }

    public static void define(ModConfigSpec.Builder b) {
        // Defaults to ATTACK_ATTEMPT; the enum value is read by healingRequiresHealthLossDisplay
        // for tooltips.
        PHOSPHOPHYLLITE_HEAL_TRIGGER = b
                .comment("磷叶石见证治疗的触发方式：ATTACK_ATTEMPT 为受击；HEALTH_LOSS 为因伤害损失生命值，不含伤害吸收。独立于苦旅恶意配置。",
                        "Witness healing trigger: ATTACK_ATTEMPT on hit; HEALTH_LOSS on actual health loss from damage, excluding absorption. Independent of diary Malice settings.")
                .defineEnum("items.phosphophyllite.healTrigger", TravailConfig.ReceivedTrigger.ATTACK_ATTEMPT);
        // Default 0 means no cooldown; ticks are capped at 1,000,000.
        PHOSPHOPHYLLITE_HEAL_COOLDOWN = b
                .comment("见证治疗两次概率判定之间的间隔，单位：游戏刻（20 游戏刻 = 1 秒）。即使本次没有触发治疗，也会进入冷却；0 表示无冷却。",
                        "Interval between Witness healing attempts in ticks, including unsuccessful chance rolls. 0 disables the cooldown.")
                .defineInRange("items.phosphophyllite.healCooldownTicks", 0, 0, 1_000_000);
        // Accepts any string that parses as a resource location; whether the damage type exists is
        // not checked here.
        PHOSPHOPHYLLITE_HEAL_EXCLUSIONS = b
                .comment("不触发磷叶石见证治疗的伤害类型 ID；不改变伤害本身。",
                        "Damage type IDs excluded from Witness healing; does not change damage itself.")
                .defineListAllowEmpty("items.phosphophyllite.healExcludedDamageTypes", List.of(),
                        value -> value instanceof String id && ResourceLocation.tryParse(id) != null);

        // The ID must round-trip unchanged through tryParse, so "barrier" is rejected because it
        // becomes "minecraft:barrier". A null parse turns into the text "null", which fails the
        // colon check. A trailing colon is rejected outright.
        TREMOR_BLACKLIST = b.comment("见证状态下潜行右键时，禁止破坏的方块 ID。填写完整 ID；[] 表示不限制。\nBlock IDs excluded from Witness sneak-use breaking. Use full IDs; [] removes this restriction.")
                .defineListAllowEmpty("items.high_frequency_tremor.witnessBreakBlacklist", List.of("minecraft:barrier"),
                        entry -> entry instanceof String id && id.equals(String.valueOf(ResourceLocation.tryParse(id))) && id.contains(":") && !id.endsWith(":"));
        // Percent-style values are fractions: 0.1 means a 10% bonus, with an upper bound of 10.
        number(b, "phosphophyllite.maliceAttributes", 0.1, 0, 10,
                "恶意状态下，各项属性提高的比例；0.1 表示提高 10%。\nFractional bonus to all affected attributes while Malice is active.");
        number(b, "phosphophyllite.witnessAttributes", 0.05, 0, 10,
                "见证状态下，各项属性提高的比例；0.05 表示提高 5%。\nFractional bonus to all affected attributes while Witness is active.");
        number(b, "phosphophyllite.maliceDamage", 0.4, 0, 10,
                "恶意状态下，受到的伤害额外提高的比例；0.4 表示多承受 40% 伤害。\nFractional increase in damage taken while Malice is active.");
        number(b, "phosphophyllite.witnessDamage", 0.2, 0, 10,
                "见证状态下，受到的伤害额外提高的比例；0.2 表示多承受 20% 伤害。\nFractional increase in damage taken while Witness is active.");
        // Bounded to 0–1 because it is a probability, unlike healFraction, which may reach 10.
        number(b, "phosphophyllite.healChance", 0.2, 0, 1,
                "见证状态下，每次符合治疗触发条件时，恢复生命值的概率；0.2 表示 20%。\nHealing chance per eligible Witness healing attempt.");
        number(b, "phosphophyllite.healFraction", 0.05, 0, 10,
                "每次治疗恢复的生命值占自身最大生命值的比例；0.05 表示恢复 5%。有效治疗量超出生命上限的部分转为伤害吸收（黄心）。\nHealing amount as a fraction of the wearer's maximum health; effective overhealing becomes absorption.");
        EXCLUDED_ATTRIBUTES = b.comment("不参与属性乘算的属性 ID。零值保持为零，负值和特殊属性经乘算后不保证有益。\nAttribute IDs excluded from multiplicative bonuses. Zero values remain zero; multiplying negative values or special attributes is not guaranteed to be beneficial.")
                .defineListAllowEmpty("items.phosphophyllite.excludedAttributes", List.of(),
                        x -> x instanceof String s && ResourceLocation.tryParse(s) != null);
        // Produces items.underground_velvet.extraOres; its validator only checks ID syntax.
        EXTRA_ORES = extraItems(b, "extraOres", "额外矿石物品ID\nAdditional ore item IDs");
        EXTRA_INGOTS = extraItems(b, "extraIngots", "额外锭物品ID\nAdditional ingot item IDs");
        number(b, "underground_velvet.oreChance", 0.8, 0, 1,
                "获得矿石的概率；其余情况获得锭。\nChance to receive ore; otherwise, an ingot is awarded.");
        // The description says totals above 1 are scaled, e.g. 0.8 and 0.4 would become about
        // 0.667 and 0.333.
        number(b, "underground_velvet.mineshaftChance", 0.2, 0, 1,
                "恶意状态下抽取矿井战利品的概率；与古城概率之和超过 1 时，两项按原比例缩放至合计 1。\nChance to select mineshaft loot with Malice. If this and the ancient-city chance total more than 1, both are scaled proportionally to total 1.");
        number(b, "underground_velvet.cityChance", 0.1, 0, 1,
                "恶意状态下抽取古城战利品的概率。\nChance to select ancient-city loot with Malice.");
        // Stored as a double in 0–1200, which is why the description mentions rounding fractional
        // values up.
        number(b, "underground_velvet.cooldownTicks", 2, 0, 1200,
                "使用冷却时间，单位：游戏刻；小数向上取整。\nUse cooldown in game ticks; fractional values are rounded up.");
    }

    /**
     * Needs the block registry to be populated. parse cannot meet a malformed ID here because the
     * list validator already rejected those, so only unregistered IDs are reported, one report per
     * ID, against deep_valley.toml under the config directory, and each is kept in the list.
     */
    public static void checkTremorBlacklist() {
        for (String id : TREMOR_BLACKLIST.get()) {
            if (!BuiltInRegistries.BLOCK.containsKey(ResourceLocation.parse(id))) {
                ConfigProblems.report(FMLPaths.CONFIGDIR.get().resolve("the_long_travail/aspects/deep_valley.toml"),
                        "items.high_frequency_tremor.witnessBreakBlacklist: 未注册的方块 ID，保留原值；请检查拼写或模组是否安装 / Unknown block ID retained: " + id);
            }
        }
    }

    /**
     * Shared builder for the two extra-item lists; both default to empty and get the same
     * merge-and-sample note.
     */
    private static ModConfigSpec.ConfigValue<List<? extends String>> extraItems(ModConfigSpec.Builder b,
                                                                                String key,
                                                                                String description) {
        return b.comment(description, "与对应标签中的物品合并后等概率抽取；重复项、未知物品和空气会被忽略。",
                        "Merged with the corresponding tag and sampled uniformly; duplicates, unknown items and air are ignored.")
                .defineListAllowEmpty("items.underground_velvet." + key, List.of(),
                        value -> value instanceof String id && ResourceLocation.tryParse(id) != null);
    }

    /**
     * Registers the range entry under "items." + key and records its handle in VALUES under the
     * bare key.
     */
    private static void number(ModConfigSpec.Builder b, String key, double value, double min, double max, String description) {
        VALUES.put(key, b.comment(description).defineInRange("items." + key, value, min, max));
    }

    /**
     * A key never passed to number has no map entry, so the call throws NullPointerException.
     */
    public static double get(String key) { return VALUES.get(key).get(); }

    /**
     * Prefixes the key with "deepValleyItem." for the sync lookup and passes the local value as
     * the second argument.
     */
    public static double shown(String key) { return TooltipConfigSync.decimal("deepValleyItem." + key, get(key)); }

    private DeepValleyItemsConfig() {
    }
}
