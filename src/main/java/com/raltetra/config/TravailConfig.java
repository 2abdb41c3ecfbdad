/*
 * Builds every config spec of the mod in one static initializer. It makes one builder per file and
 * passes each builder to the section classes in a fixed order. It then copies chosen handles out
 * of the returned definition objects into flat static fields, and last builds each builder into an
 * ordered, read-only map. The requirement pools of each aspect are gathered into the two EnumMaps
 * while the sections are defined. Every field is assigned once, during class initialization, so
 * the first read of any of them runs the whole build.
 */
package com.raltetra.config;

import com.raltetra.TravailAspect;
import com.raltetra.config.defaults.EffectCompatDefaults;
import com.raltetra.config.defaults.GoldenAgeCompatDefaults;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec.Builder;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

/**
 * The mod's configuration: one spec per file under config/the_long_travail/, general.toml and one
 * file per aspect. Each section is defined by its own class; the call order sets the key order.
 */
public final class TravailConfig {
    /**
     * Choices for the RECEIVED_TRIGGER option, whose handle comes from the general definition.
     */
    public enum ReceivedTrigger { ATTACK_ATTEMPT, HEALTH_LOSS }

    public enum RewardOverflow { DEFER, LIMIT }

    /**
     * Filled while the sections are defined: defineRequirements adds ABYSS, FAR_REACH and
     * BOUNDLESS, and the Flourishing, Deep Valley and Underworld definitions receive both maps. As
     * an EnumMap it iterates in the aspects' declaration order.
     */
    public static final Map<TravailAspect, ConfigValue<List<? extends String>>> BIOME_POOLS = new EnumMap<>(TravailAspect.class);
    public static final Map<TravailAspect, ConfigValue<List<? extends String>>> STRUCTURE_POOLS = new EnumMap<>(TravailAspect.class);

    /**
     * Definition objects returned by each section's define call; several of their handles are also
     * copied into the flat fields below at the end of the static block.
     */
    static final GeneralConfigDefinition GENERAL;
    static final RewardDeliveryDefinition REWARD_DELIVERY;
    static final UtilityItemsDefinition UTILITY_ITEMS;
    public static final FlourishingDefinition FLOURISHING;
    public static final DeepValleyDefinition DEEP_VALLEY;
    public static final VisualDeprivationDefinition VISUAL_DEPRIVATION;
    public static final UnderworldDefinition UNDERWORLD;

    /**
     * Flat aliases, each assigned from a definition accessor in the copy block near the end of the
     * static initializer.
     */
    public static final ModConfigSpec.BooleanValue GIVE_STARTER_ITEM;
    public static final ModConfigSpec.DoubleValue VALLEY_VISUAL_DEPRIVATION_CHANCE;
    public static final ModConfigSpec.IntValue BIOME_DRAW_COUNT;
    public static final ModConfigSpec.IntValue STRUCTURE_DRAW_COUNT;
    public static final ModConfigSpec.IntValue WAYGUIDE_RADIUS;
    /** The Wayguide (items.wayguide in general.toml): guide duration, search timeout, sampling and budgets. */
    public static final ModConfigSpec.IntValue WAYGUIDE_GUIDE_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue WAYGUIDE_TIMEOUT_SECONDS;
    public static final ModConfigSpec.IntValue WAYGUIDE_BIOME_SPACING;
    public static final ModConfigSpec.IntValue WAYGUIDE_HEIGHT_SPACING;
    public static final ModConfigSpec.IntValue WAYGUIDE_SAMPLES_PER_TICK;
    public static final ModConfigSpec.IntValue WAYGUIDE_SEARCH_MILLIS;
    public static final ModConfigSpec.IntValue WAYGUIDE_MAX_SAMPLES;
    public static final ModConfigSpec.IntValue WAYGUIDE_CACHE_TICKS;
    public static final ModConfigSpec.IntValue RECEIVED_COOLDOWN;
    public static final ModConfigSpec.EnumValue<ReceivedTrigger> RECEIVED_TRIGGER;
    public static final ModConfigSpec.BooleanValue AMONG_ALL_THINGS_IMMUNE_TO_KILL;
    public static final ModConfigSpec.BooleanValue PROTECT_ARCHAEOLOGY_LOOT;
    public static final ConfigValue<List<? extends String>> RECEIVED_EXCLUSIONS;
    public static final ModConfigSpec.DoubleValue FLOURISHING_EXHAUSTION_INCREASE;
    public static final ModConfigSpec.DoubleValue FLOURISHING_FOOD_RECOVERY_REDUCTION;
    public static final ModConfigSpec.DoubleValue UNDERWORLD_ENVIRONMENT_CLEAR_INTERVAL_SECONDS;
    public static final ModConfigSpec.DoubleValue FAR_WITNESS_ABSORPTION_RATIO;
    public static final ModConfigSpec.DoubleValue FAR_WITNESS_ABSORPTION_CAP;
    public static final ModConfigSpec.IntValue FAR_WITNESS_LEVEL_BONUS;
    public static final ModConfigSpec.IntValue FAR_WITNESS_FALLBACK_MAX_LEVEL;
    /** Far Reach's positive-effect pool, "effect|max_level|weight": the levels its Witness bonus may reach. */
    public static final ConfigValue<List<? extends String>> FAR_WITNESS_POSITIVE_EFFECTS;
    public static final ModConfigSpec.IntValue MAX_AUTOMATIC_EFFECT_ACTIONS;
    public static final ModConfigSpec.DoubleValue VISUAL_DEPRIVATION_DURATION_SECONDS;
    public static final ModConfigSpec.DoubleValue STIFF_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue UNDERWORLD_EXTRA_CURIO_SLOTS;

    /** Keyed by the file's path under the mod's config folder, in registration order. */
    public static final Map<String, ModConfigSpec> SPECS;

    static {
        // A LinkedHashMap, so general.toml comes first and the aspect files follow in
        // TravailAspect.values() order; SPECS keeps that order. An aspect whose id() returns abyss
        // gets the key aspects/abyss.toml.
        Map<String, Builder> builders = new LinkedHashMap<>();
        builders.put("general.toml", new Builder());
        for (TravailAspect aspect : TravailAspect.values()) builders.put("aspects/" + aspect.id() + ".toml", new Builder());

        // Files are looked up by literal path; each literal must equal a key built above, or get
        // returns null and that section's define call receives a null builder.
        Builder general = builders.get("general.toml");
        // Within general.toml these four calls set the key order: general options, reward
        // delivery, carrying, then utility items.
        GENERAL = GeneralConfigDefinition.define(general);
        REWARD_DELIVERY = RewardDeliveryDefinition.define(general);
        CarryingConfig.define(general);
        UTILITY_ITEMS = UtilityItemsDefinition.define(general);

        Builder flourishing = builders.get("aspects/flourishing.toml");
        // Flourishing, Deep Valley and Underworld define their pools inside their own definition
        // classes, which take both pool maps; Abyss, Far Reach and Boundless pass inline defaults
        // to defineRequirements instead.
        FLOURISHING = FlourishingDefinition.define(flourishing, BIOME_POOLS, STRUCTURE_POOLS);
        FlourishingItemsConfig.define(flourishing);
        FlourishingGrowthConfig.define(flourishing);

        Builder abyss = builders.get("aspects/abyss.toml");
        // Default entries in the id|@label|weight form that validRequirementEntry accepts; an
        // edited entry that fails that check is rejected by the list's validator.
        TravailDefinitionSupport.defineRequirements(abyss, BIOME_POOLS, STRUCTURE_POOLS, TravailAspect.ABYSS,
                List.of(
                        "minecraft:deep_ocean|@biome.minecraft.deep_ocean|3",
                        "minecraft:warm_ocean|@biome.minecraft.warm_ocean|3",
                        "minecraft:deep_frozen_ocean|@biome.minecraft.deep_frozen_ocean|3",
                        "minecraft:mangrove_swamp|@biome.minecraft.mangrove_swamp|1",
                        "minecraft:river|@biome.minecraft.river|1",
                        "minecraft:beach|@biome.minecraft.beach|1"),
                List.of(
                        "minecraft:monument|@structure.minecraft.monument|1",
                        "minecraft:shipwreck|@structure.minecraft.shipwreck|1"));
        AbyssItemsConfig.define(abyss);
        RainConfig.define(abyss);

        Builder farReach = builders.get("aspects/far_reach.toml");
        TravailDefinitionSupport.defineRequirements(farReach, BIOME_POOLS, STRUCTURE_POOLS, TravailAspect.FAR_REACH,
                List.of(
                        "minecraft:jagged_peaks|@biome.minecraft.jagged_peaks|3",
                        "minecraft:frozen_peaks|@biome.minecraft.frozen_peaks|3",
                        "minecraft:badlands|@biome.minecraft.badlands|3",
                        "minecraft:desert|@biome.minecraft.desert|1",
                        "minecraft:windswept_hills|@biome.minecraft.windswept_hills|1",
                        "minecraft:cherry_grove|@biome.minecraft.cherry_grove|1"),
                List.of(
                        "minecraft:pillager_outpost|@structure.minecraft.pillager_outpost|1",
                        "minecraft:desert_pyramid|@structure.minecraft.desert_pyramid|1"));
        // Far Reach Witness settings are defined directly on the far_reach builder between the
        // requirement pools and the effect pool, so their keys sit there in the file.
        FAR_WITNESS_ABSORPTION_RATIO = TravailDefinitionSupport.decimal(farReach, "travail.witness.absorptionRatio",
                0.5, 0.0, 1000.0,
                "穷遐之见证：每损失1点生命值获得的伤害吸收量，向上取整。",
                "Far Reach Witness: absorption granted per point of health lost, rounded up.");
        FAR_WITNESS_ABSORPTION_CAP = TravailDefinitionSupport.decimal(farReach, "travail.witness.absorptionCap",
                10.0, 0.0, 1_000_000.0,
                "穷遐之见证以此方式持有的伤害吸收上限；2点为1颗心。",
                "Cap on the absorption Far Reach Witness keeps this way; 2 points equal 1 heart.");
        FAR_WITNESS_LEVEL_BONUS = TravailDefinitionSupport.integer(farReach, "travail.witness.effectLevelBonus",
                1, 0, 255,
                "穷遐之见证：新获得的状态效果提高的等级数；0表示不提高。",
                "Far Reach Witness: levels added to newly applied effects; 0 adds none.");
        FAR_WITNESS_FALLBACK_MAX_LEVEL = TravailDefinitionSupport.integer(farReach, "travail.witness.fallbackMaxLevel",
                3, 1, 255,
                "不在正面效果池中的效果，提高后的最高等级。",
                "Highest level after the bonus for effects not listed in the positive effect pool.");
        // Keyed by the shared EffectCompatDefaults.POOL name rather than a literal path; entries
        // are checked by validEffectEntry, and defineListAllowEmpty lets the list be empty.
        FAR_WITNESS_POSITIVE_EFFECTS = farReach.comment("格式：效果ID|最高等级|权重", "Format: effect_id|max_level|weight")
                .defineListAllowEmpty(EffectCompatDefaults.POOL, TravailPoolDefaults.defaultFarReachEffects(),
                        TravailDefinitionSupport::validEffectEntry);
        // Follows the pool, so these keys come after it in far_reach.toml.
        EffectCompatDefaults.define(farReach, TravailAspect.FAR_REACH);
        // SunBladeConfig writes to two files: sun() here into far_reach.toml and blade() below
        // into underworld.toml.
        SunBladeConfig.sun(farReach);
        FarReachItemsConfig.define(farReach);
        FarReachRelicsConfig.define(farReach);
        GoldenAgeCompatDefaults.define(farReach);

        Builder deepValley = builders.get("aspects/deep_valley.toml");
        DEEP_VALLEY = DeepValleyDefinition.define(deepValley, BIOME_POOLS, STRUCTURE_POOLS);
        VISUAL_DEPRIVATION = VisualDeprivationDefinition.define(deepValley);
        DeepValleyItemsConfig.define(deepValley);
        AzraelConfig.define(deepValley);
        // Last among the deep_valley.toml sections, so the sword-and-lantern keys come after every
        // other key in that file.
        SwordLanternConfig.define(deepValley);

        Builder underworld = builders.get("aspects/underworld.toml");
        UNDERWORLD = UnderworldDefinition.define(underworld, BIOME_POOLS, STRUCTURE_POOLS);
        SunBladeConfig.blade(underworld);
        UnderworldItemsConfig.define(underworld);

        Builder boundless = builders.get("aspects/boundless.toml");
        TravailDefinitionSupport.defineRequirements(boundless, BIOME_POOLS, STRUCTURE_POOLS, TravailAspect.BOUNDLESS,
                List.of(
                        "minecraft:end_highlands|@biome.minecraft.end_highlands|3",
                        "minecraft:end_midlands|@biome.minecraft.end_midlands|3",
                        "minecraft:small_end_islands|@biome.minecraft.small_end_islands|3",
                        "minecraft:the_end|@biome.minecraft.the_end|1"),
                List.of(
                        "minecraft:end_city|@structure.minecraft.end_city|1",
                        "minecraft:stronghold|@structure.minecraft.stronghold|1"));
        LorentzGeometryConfig.define(boundless);
        BoundlessItemsConfig.define(boundless);

        // Both receive the whole builder map and run after every per-aspect section, so whatever
        // they define in a file comes after that file's other keys.
        ThemeItemConfig.define(builders);
        ModeEffectRules.define(builders);

        // Copying runs only after all definitions, so each accessor returns a handle already
        // registered on its builder; these assignments define nothing and leave key order
        // unchanged.
        GIVE_STARTER_ITEM = GENERAL.giveStarterItem();
        VALLEY_VISUAL_DEPRIVATION_CHANCE = DEEP_VALLEY.valleyVisualDeprivationChance();
        BIOME_DRAW_COUNT = GENERAL.biomeDrawCount();
        STRUCTURE_DRAW_COUNT = GENERAL.structureDrawCount();
        WAYGUIDE_RADIUS = UTILITY_ITEMS.wayguideRadius();
        WAYGUIDE_GUIDE_DURATION_SECONDS = UTILITY_ITEMS.wayguideGuideDurationSeconds();
        WAYGUIDE_TIMEOUT_SECONDS = UTILITY_ITEMS.wayguideTimeoutSeconds();
        WAYGUIDE_BIOME_SPACING = UTILITY_ITEMS.wayguideBiomeSpacing();
        WAYGUIDE_HEIGHT_SPACING = UTILITY_ITEMS.wayguideHeightSpacing();
        WAYGUIDE_SAMPLES_PER_TICK = UTILITY_ITEMS.wayguideSamplesPerTick();
        WAYGUIDE_SEARCH_MILLIS = UTILITY_ITEMS.wayguideSearchMillis();
        WAYGUIDE_MAX_SAMPLES = UTILITY_ITEMS.wayguideMaxSamples();
        WAYGUIDE_CACHE_TICKS = UTILITY_ITEMS.wayguideCacheTicks();
        RECEIVED_COOLDOWN = GENERAL.receivedCooldown();
        RECEIVED_TRIGGER = GENERAL.receivedTrigger();
        AMONG_ALL_THINGS_IMMUNE_TO_KILL = GENERAL.amongAllThingsImmuneToKill();
        PROTECT_ARCHAEOLOGY_LOOT = GENERAL.protectArchaeologyLoot();
        RECEIVED_EXCLUSIONS = GENERAL.receivedExclusions();
        FLOURISHING_EXHAUSTION_INCREASE = FLOURISHING.exhaustionIncrease();
        FLOURISHING_FOOD_RECOVERY_REDUCTION = FLOURISHING.foodRecoveryReduction();
        UNDERWORLD_ENVIRONMENT_CLEAR_INTERVAL_SECONDS = UNDERWORLD.underworldEnvironmentClearIntervalSeconds();
        MAX_AUTOMATIC_EFFECT_ACTIONS = GENERAL.maxAutomaticEffectActions();
        VISUAL_DEPRIVATION_DURATION_SECONDS = DEEP_VALLEY.valleyVisualDeprivationDurationSeconds();
        STIFF_DURATION_SECONDS = DEEP_VALLEY.valleyStiffDurationSeconds();
        UNDERWORLD_EXTRA_CURIO_SLOTS = UNDERWORLD.underworldExtraCurioSlots();

        // Every define call must come before this loop, since each spec is built from what its
        // builder holds at this point; the loop follows the builders' insertion order.
        Map<String, ModConfigSpec> specs = new LinkedHashMap<>();
        builders.forEach((file, builder) -> specs.put(file, builder.build()));
        // Exposed as an unmodifiable view, so callers cannot add or remove files.
        SPECS = Collections.unmodifiableMap(specs);
    }

    private TravailConfig() {
    }
}
