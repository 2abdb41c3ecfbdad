/*
 * Declares the Deep Valley aspect's config entries: define adds each entry to the shared builder
 * in call order and wraps the returned handles in a DeepValleyDefinition record. Chances,
 * durations, fade ticks, Swiftness level and cooldowns, random-buff count and the positive-effect
 * pool become record components. Biome and structure requirements, AttributesLib defaults and
 * effect-compat defaults are also defined on the same builder but are not components of the
 * record. Callers read live values through each handle's get(), so define must run before any
 * handle is read.
 */
package com.raltetra.config;

import com.raltetra.TravailAspect;
import com.raltetra.compat.attributeslib.AttributesLibEffectDefaults;
import com.raltetra.config.defaults.EffectCompatDefaults;

import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds the thirteen spec handles rather than their values, so reading a component later yields
 * whatever the loaded or reloaded config currently holds.
 */
public record DeepValleyDefinition(
        ModConfigSpec.DoubleValue valleyVisualDeprivationChance,
        ModConfigSpec.DoubleValue valleyVisualDeprivationDurationSeconds,
        ModConfigSpec.IntValue valleyVisualDeprivationFadeInTicks,
        ModConfigSpec.IntValue valleyVisualDeprivationFadeOutTicks,
        ModConfigSpec.DoubleValue valleyStiffChance,
        ModConfigSpec.DoubleValue valleyStiffDurationSeconds,
        ModConfigSpec.DoubleValue valleySwiftnessDurationSeconds,
        ModConfigSpec.IntValue valleySwiftnessLevel,
        ModConfigSpec.IntValue valleyRandomEffectCount,
        ModConfigSpec.DoubleValue valleyRandomEffectDurationSeconds,
        ModConfigSpec.DoubleValue valleySwiftnessCooldownSeconds,
        ModConfigSpec.DoubleValue valleyRandomEffectCooldownSeconds,
        ModConfigSpec.ConfigValue<List<? extends String>> deepValleyPositiveEffects) {
    /**
     * Each entry is added to the builder in call order, so moving a call moves its entry within
     * the generated config; keys are split across the travail.malice, travail.visualDeprivation
     * and travail.witness paths even though all land in one record.
     */
    static DeepValleyDefinition define(ModConfigSpec.Builder builder,
                                              Map<TravailAspect, ModConfigSpec.ConfigValue<List<? extends String>>> biomePools,
                                              Map<TravailAspect, ModConfigSpec.ConfigValue<List<? extends String>>> structurePools) {
        // Chance entries are bounded to 0.0–1.0, so a stored value outside that range never
        // reaches callers.
        ModConfigSpec.DoubleValue valleyVisualDeprivationChance = TravailDefinitionSupport.decimal(builder,
                "travail.malice.visualDeprivationChanceOnHit",
                0.5,
                0.0,
                1.0,
                "受击时获得视觉剥夺的概率。",
                "Chance to gain Visual Deprivation when hit.");
        ModConfigSpec.DoubleValue valleyVisualDeprivationDurationSeconds = TravailDefinitionSupport.decimal(builder,
                "travail.visualDeprivation.visualDeprivationDurationSeconds",
                5.0,
                0.0,
                1_000_000.0,
                "视觉剥夺的持续时间，单位：秒。",
                "Visual Deprivation duration, in seconds.");
        // The description promises proportional shortening when fades outgrow the effect; with the
        // 5-second default (100 ticks at 20 per second) the 30 + 30 tick defaults fit without
        // shortening.
        ModConfigSpec.IntValue valleyVisualDeprivationFadeInTicks = TravailDefinitionSupport.integer(builder,
                "travail.visualDeprivation.visualDeprivationFadeInTicks",
                30,
                0,
                100,
                "视觉剥夺的淡入时间，单位：游戏刻；淡入与淡出时间之和超过总持续时间时，按比例缩短。",
                "Visual Deprivation fade-in duration, in game ticks. If fade-in and fade-out together exceed the total duration, both are shortened proportionally.");
        ModConfigSpec.IntValue valleyVisualDeprivationFadeOutTicks = TravailDefinitionSupport.integer(builder,
                "travail.visualDeprivation.visualDeprivationFadeOutTicks",
                30,
                0,
                100,
                "视觉剥夺的淡出时间，单位：游戏刻；淡入与淡出时间之和超过总持续时间时，按比例缩短。",
                "Visual Deprivation fade-out duration, in game ticks. If fade-in and fade-out together exceed the total duration, both are shortened proportionally.");
        ModConfigSpec.DoubleValue valleyStiffChance = TravailDefinitionSupport.decimal(builder,
                "travail.malice.stiffChanceOnAttack",
                0.2,
                0.0,
                1.0,
                "攻击后获得僵硬效果的概率。",
                "Chance to gain Stiff after attacking.");
        ModConfigSpec.DoubleValue valleyStiffDurationSeconds = TravailDefinitionSupport.decimal(builder,
                "travail.malice.stiffDurationSeconds",
                1.5,
                0.0,
                1_000_000.0,
                "僵硬效果的持续时间，单位：秒。",
                "Stiff duration, in seconds.");
        ModConfigSpec.DoubleValue valleySwiftnessDurationSeconds = TravailDefinitionSupport.decimal(builder,
                "travail.witness.swiftnessDurationSeconds",
                3.0,
                0.0,
                1_000_000.0,
                "幽谷之见证给予的迅捷效果持续时间，单位：秒。",
                "Duration of Swiftness granted by Deep Valley Witness, in seconds.");
        // The lower bound is 1, unlike the count and duration entries, which may be 0.
        ModConfigSpec.IntValue valleySwiftnessLevel = TravailDefinitionSupport.integer(builder,
                "travail.witness.swiftnessLevel",
                1,
                1,
                256,
                "幽谷之见证给予的迅捷效果等级。",
                "Level of Swiftness granted by Deep Valley Witness.");
        // A count of 0 is allowed; the description warns that large counts with short cooldowns
        // add load.
        ModConfigSpec.IntValue valleyRandomEffectCount = TravailDefinitionSupport.integer(builder,
                "travail.witness.randomEffectCount",
                1,
                0,
                64,
                "每次成功攻击给予的随机增益效果数量。数量过多且增益冷却过短时，可能增加游戏负担。",
                "Number of random beneficial effects granted per successful attack. Large counts combined with short buff cooldowns may increase processing load.");
        ModConfigSpec.DoubleValue valleyRandomEffectDurationSeconds = TravailDefinitionSupport.decimal(builder,
                "travail.witness.randomEffectDurationSeconds",
                3.0,
                0.0,
                1_000_000.0,
                "随机增益效果的持续时间，单位：秒。",
                "Duration of random beneficial effects, in seconds.");
        // Both witness cooldowns treat 0 as no cooldown, per their descriptions.
        ModConfigSpec.DoubleValue valleySwiftnessCooldownSeconds = TravailDefinitionSupport.decimal(builder,
                "travail.witness.swiftnessCooldownSeconds",
                1.0,
                0.0,
                1_000_000.0,
                "幽谷之见证通过造成伤害触发迅捷的冷却时间，单位：秒；0表示无冷却。",
                "Cooldown for Speed triggered by dealing damage with Deep Valley Witness, in seconds; 0 means no cooldown.");
        ModConfigSpec.DoubleValue valleyRandomEffectCooldownSeconds = TravailDefinitionSupport.decimal(builder,
                "travail.witness.randomEffectCooldownSeconds",
                1.0,
                0.0,
                1_000_000.0,
                "幽谷之见证通过造成伤害触发随机增益的冷却时间，单位：秒；0表示无冷却。",
                "Cooldown for random beneficial effects triggered by dealing damage with Deep Valley Witness, in seconds; 0 means no cooldown.");
        // Each pool string has three pipe-separated fields: an ID, an @-prefixed key and a number;
        // the three cave biomes carry 3 where every other entry carries 1.
        TravailDefinitionSupport.defineRequirements(builder, biomePools, structurePools,
                TravailAspect.DEEP_VALLEY,
                List.of(
                        "minecraft:dripstone_caves|@biome.minecraft.dripstone_caves|3",
                        "minecraft:lush_caves|@biome.minecraft.lush_caves|3",
                        "minecraft:deep_dark|@biome.minecraft.deep_dark|3",
                        "minecraft:dark_forest|@biome.minecraft.dark_forest|1",
                        "minecraft:mushroom_fields|@biome.minecraft.mushroom_fields|1",
                        "minecraft:stony_shore|@biome.minecraft.stony_shore|1"),
                List.of(
                        "minecraft:mineshaft|@structure.minecraft.mineshaft|1",
                        "minecraft:ancient_city|@structure.minecraft.ancient_city|1"
                ));
        // Called between the requirement pools and the positive-effect list, so its entries appear
        // at that point in the builder's order.
        AttributesLibEffectDefaults.define(builder);
        // The list may be empty, and each entry is checked by validEffectEntry against the
        // effect_id|max_level|weight format named in the comment.
        ModConfigSpec.ConfigValue<List<? extends String>> deepValleyPositiveEffects = builder
                .comment("格式：效果ID|最高等级|权重", "Format: effect_id|max_level|weight")
                .defineListAllowEmpty("travail.witness.positiveEffects", TravailPoolDefaults.defaultDeepValleyEffects(),
                        TravailDefinitionSupport::validEffectEntry);

        EffectCompatDefaults.define(builder, TravailAspect.DEEP_VALLEY);
        // Argument order must match the record's component order, since the record constructor is
        // positional and most neighbouring components share a type.
        return new DeepValleyDefinition(
                valleyVisualDeprivationChance,
                valleyVisualDeprivationDurationSeconds,
                valleyVisualDeprivationFadeInTicks,
                valleyVisualDeprivationFadeOutTicks,
                valleyStiffChance,
                valleyStiffDurationSeconds,
                valleySwiftnessDurationSeconds,
                valleySwiftnessLevel,
                valleyRandomEffectCount,
                valleyRandomEffectDurationSeconds,
                valleySwiftnessCooldownSeconds,
                valleyRandomEffectCooldownSeconds,
                deepValleyPositiveEffects);
    }

}
