/*
 * Builds the Flourishing travail settings on a NeoForge config spec and returns their handles
 * bundled in a record. define registers seven numeric values through TravailDefinitionSupport. It
 * then has that class add this aspect's default biome and structure requirement lists using the
 * caller-supplied pool maps, and finally packs the seven handles into the record. The record
 * component names do not always match the config keys; for example, flourishingHealthThreshold is
 * stored under travail.malice.doubleDamageHealthThreshold.
 */
package com.raltetra.config;

import com.raltetra.TravailAspect;

import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds the config handle objects themselves, so current values are read through them later
 * instead of being fixed at definition time.
 */
public record FlourishingDefinition(
    ModConfigSpec.IntValue maxHealingBonus,
    ModConfigSpec.DoubleValue flourishingHealingReduction,
    ModConfigSpec.DoubleValue flourishingHealthThreshold,
    ModConfigSpec.DoubleValue flourishingDamageMultiplier,
    ModConfigSpec.DoubleValue flourishingBonusPerBiome,
    ModConfigSpec.DoubleValue exhaustionIncrease,
    ModConfigSpec.DoubleValue foodRecoveryReduction
) {
    /**
     * Package-private, so only classes in com.raltetra.config can call it. The builder calls run
     * in the order written, which fixes the order of the entries in the spec.
     */
    static FlourishingDefinition define(
        ModConfigSpec.Builder builder,
        Map<TravailAspect, ModConfigSpec.ConfigValue<List<? extends String>>> biomePools,
        Map<TravailAspect, ModConfigSpec.ConfigValue<List<? extends String>>> structurePools
    ) {
        // Integer setting with a default of 0, which its own comment treats as no limit, so by
        // default the healing bonus is uncapped.
        var maxHealingBonus = TravailDefinitionSupport.integer(
            builder,
            "travail.witness.maxHealingBonus",
            0,
            0,
            1_000_000,
            "繁茂之见证的治疗量累计加成上限；100表示额外增加10000%，0表示无上限。",
            "Maximum accumulated healing bonus from Flourishing Witness; 100 means an "
                + "additional 10000%, and 0 means no limit."
        );
        var flourishingHealingReduction = TravailDefinitionSupport.decimal(
            builder,
            "travail.malice.healingReduction",
            0.5,
            0,
            1,
            "受到的治疗量降低的比例；0.5表示削减50%。",
            "Fractional reduction in healing received; 0.5 means a 50% reduction."
        );
        // Works together with incomingDamageMultiplier below: at the defaults, damage is doubled
        // while current health is above half of maximum health.
        var flourishingHealthThreshold = TravailDefinitionSupport.decimal(
            builder,
            "travail.malice.doubleDamageHealthThreshold",
            0.5,
            0,
            1,
            "当前生命值占最大生命值的比例高于此值时，应用 incomingDamageMultiplier 指定的受伤倍率。",
            "When current health as a fraction of maximum health is above this value, apply "
                + "the incomingDamageMultiplier damage multiplier."
        );
        var flourishingDamageMultiplier = TravailDefinitionSupport.decimal(
            builder,
            "travail.malice.incomingDamageMultiplier",
            2,
            0,
            1_000_000,
            "生命值比例高于 doubleDamageHealthThreshold 时，受到的伤害倍率。",
            "Incoming damage multiplier while the health fraction is above "
                + "doubleDamageHealthThreshold."
        );
        var flourishingBonusPerBiome = TravailDefinitionSupport.decimal(
            builder,
            "travail.witness.healingBonusPerBiome",
            0.05,
            0,
            1_000_000,
            "每发现一个群系增加的治疗量加成；0.05表示额外增加5%。",
            "Healing bonus added per biome discovered; 0.05 means an additional 5%."
        );
        var exhaustionIncrease = TravailDefinitionSupport.decimal(
            builder,
            "travail.malice.exhaustionIncrease",
            1,
            0,
            3,
            "消耗度增加比例。",
            "Fractional increase in food exhaustion."
        );
        var foodRecoveryReduction = TravailDefinitionSupport.decimal(
            builder,
            "travail.malice.foodRecoveryReduction",
            0.5,
            0,
            1,
            "食物补给降低比例。",
            "Fractional reduction in food recovery."
        );
        // Registers defaults for the FLOURISHING aspect: six biome entries and two structure
        // entries, each a pipe-separated string whose format TravailDefinitionSupport handles.
        TravailDefinitionSupport.defineRequirements(
            builder,
            biomePools,
            structurePools,
            TravailAspect.FLOURISHING,
            List.of(
                "minecraft:plains|@biome.minecraft.plains|3",
                "minecraft:forest|@biome.minecraft.forest|3",
                "minecraft:taiga|@biome.minecraft.taiga|3",
                "minecraft:swamp|@biome.minecraft.swamp|1",
                "minecraft:jungle|@biome.minecraft.jungle|1",
                "minecraft:savanna|@biome.minecraft.savanna|1"
            ),
            List.of("minecraft:village_plains|@structure.minecraft.village_plains|1", "minecraft:mansion|@structure.minecraft.mansion|1")
        );
        // The arguments follow the record's component order, so reordering the components means
        // reordering them here too.
        return new FlourishingDefinition(
            maxHealingBonus,
            flourishingHealingReduction,
            flourishingHealthThreshold,
            flourishingDamageMultiplier,
            flourishingBonusPerBiome,
            exhaustionIncrease,
            foodRecoveryReduction
        );
    }
}
