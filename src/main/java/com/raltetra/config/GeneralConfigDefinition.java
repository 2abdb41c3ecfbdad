/*
 * Declares the general configuration entries and keeps their handles together in one record.
 * define adds the loot and journey detection sections to the same builder first, then the general
 * entries, and returns a record with a handle for each general entry. Callers keep the record and
 * read the current values through those handles after the spec is built. Each entry has a default,
 * so a missing key in the file gets a usable value.
 */
package com.raltetra.config;

import com.raltetra.loot.UnifiedLootConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Defines the shared general configuration section. */
record GeneralConfigDefinition(
        ModConfigSpec.BooleanValue amongAllThingsImmuneToKill,
        ModConfigSpec.BooleanValue protectArchaeologyLoot,
        ModConfigSpec.BooleanValue muteBeneficialEffectGainSounds,
        ModConfigSpec.BooleanValue giveStarterItem,
        ModConfigSpec.IntValue biomeDrawCount,
        ModConfigSpec.IntValue structureDrawCount,
        ModConfigSpec.EnumValue<TravailConfig.ReceivedTrigger> receivedTrigger,
        ModConfigSpec.IntValue receivedCooldown,
        ModConfigSpec.IntValue maxAutomaticEffectActions,
        ModConfigSpec.ConfigValue<List<? extends String>> receivedExclusions) {
    /**
     * Must run while the builder is still open, before the spec is built. Entries are added in the
     * order written, so moving a line changes where it sits in the generated file but not its
     * dotted path.
     */
    static GeneralConfigDefinition define(ModConfigSpec.Builder b) {
        // These two calls add their entries to this same builder, so they become part of the
        // general spec rather than a separate file. JourneyDetectionConfig stores its handles in
        // its own static fields, so they are not part of this record.
        UnifiedLootConfig.define(b);
        JourneyDetectionConfig.define(b);
        ModConfigSpec.BooleanValue amongAllThingsImmuneToKill = b.comment("“我于万物之中”是否免疫标准 kill 伤害。\nWhether Among All Things blocks standard kill damage.").define("effects.amongAllThings.immuneToKill", true);
        ModConfigSpec.BooleanValue protectArchaeologyLoot = b.comment("是否阻止全局战利品修改器改动考古战利品；开启后仅按战利品表抽取。\nPrevent global loot modifiers from changing archaeology loot; when enabled, use only the loot table.").define("compatibility.protectArchaeologyLoot", true);
        ModConfigSpec.BooleanValue muteBeneficialEffectGainSounds = b.comment("佩戴苦旅且处于穷遐或幽谷见证状态时，是否关闭 Sounds 的正面效果获得提示音。\nSuppress Sounds notifications for gaining beneficial effects while wearing The Long Travail with Far Reach or Deep Valley Witness.").define("compatibility.muteBeneficialEffectGainSounds", true);
        ModConfigSpec.BooleanValue giveStarterItem = b.comment("玩家首次进入世界时，是否赠送一本苦旅；每名玩家最多领取一次。", "Give each player a copy of The Long Travail when they first enter the world, at most once per player.").define("starter.giveStarterItem", true);
        ModConfigSpec.IntValue biomeDrawCount = TravailDefinitionSupport.integer(b, "requirements.biomeDrawCount", 3, 0, 100, "为每种恶意抽取的不同群系数量。", "Number of distinct biomes drawn for each Malice.");
        ModConfigSpec.IntValue structureDrawCount = TravailDefinitionSupport.integer(b, "requirements.structureDrawCount", 2, 0, 100, "为每种恶意抽取的不同结构数量。", "Number of distinct structures drawn for each Malice.");
        // Existing files that hold no value for this key fall back to ATTACK_ATTEMPT.
        ModConfigSpec.EnumValue<TravailConfig.ReceivedTrigger> receivedTrigger = b.comment("受击恶意的触发方式：ATTACK_ATTEMPT 表示受到攻击时触发；\nHEALTH_LOSS 表示实际生命值减少后才触发，不含吸收生命值的损失。", "Trigger mode for on-hit Malice: ATTACK_ATTEMPT triggers when attacked.\nHEALTH_LOSS triggers only after actual health loss, excluding absorption loss.").defineEnum("receivedMalice.receivedMaliceTrigger", TravailConfig.ReceivedTrigger.ATTACK_ATTEMPT);
        // The same cooldown value is shared by every kind of on-hit Malice, so setting it limits
        // all of them at once rather than each one separately.
        ModConfigSpec.IntValue receivedCooldown = TravailDefinitionSupport.integer(b, "receivedMalice.receivedMaliceCooldownTicks", 0, 0, 1000000, "各类受击恶意共用的冷却时间，单位：游戏刻；0表示无冷却。此设置不改变伤害本身，也不影响由攻击触发的效果。", "Shared cooldown for the different on-hit Malice effects, in game ticks; 0 means no cooldown. Does not change damage itself or effects triggered by attacking.");
        ModConfigSpec.IntValue maxAutomaticEffectActions = TravailDefinitionSupport.integer(b, "effectLimits.maxAutomaticEffectActionsPerPlayerPerSecond", 0, 0, 1000000, "每名玩家连续 20 游戏刻内，穷遐与幽谷共用的自动效果尝试次数上限；失败尝试也计数，0 不限。超限直接跳过。", "Shared Far Reach/Deep Valley automatic effect-attempt limit per player over 20 consecutive game ticks; failed attempts count, 0 is unlimited. Excess attempts are skipped.");
        // An entry is kept only if it is a string that ResourceLocation.tryParse accepts, such as
        // "minecraft:fall". An empty list is allowed and is the default, so by default every
        // damage type can trigger on-hit Malice.
        ModConfigSpec.ConfigValue<List<? extends String>> receivedExclusions = b.comment("不触发受击恶意的伤害类型ID；不改变伤害本身。", "Damage type IDs that do not trigger on-hit Malice; does not change damage itself.").defineListAllowEmpty("receivedMalice.receivedMaliceExcludedDamageTypes", List.of(), v -> v instanceof String id && ResourceLocation.tryParse(id) != null);
        // Arguments are matched to record components by position, not by name. Swapping two of the
        // same type, such as biomeDrawCount and structureDrawCount or receivedCooldown and
        // maxAutomaticEffectActions, would still compile but would read the wrong setting.
        return new GeneralConfigDefinition(amongAllThingsImmuneToKill, protectArchaeologyLoot, muteBeneficialEffectGainSounds, giveStarterItem, biomeDrawCount, structureDrawCount, receivedTrigger, receivedCooldown, maxAutomaticEffectActions, receivedExclusions);
    }
}
