/*
 * Bundles the Underworld aspect's configurable handles into one record built by define. define
 * asks TravailDefinitionSupport to create two decimal and five integer entries on the given
 * builder under travail.malice and travail.witness paths. It then registers the aspect's biome and
 * structure requirement lists through the caller's pool maps and returns the record holding the
 * seven handles.
 */
package com.raltetra.config;

import com.raltetra.TravailAspect;

import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec.Builder;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import net.neoforged.neoforge.common.ModConfigSpec.DoubleValue;
import net.neoforged.neoforge.common.ModConfigSpec.IntValue;

public record UnderworldDefinition(
        DoubleValue underworldDamageReduction,
        DoubleValue underworldEnvironmentClearIntervalSeconds,
        IntValue underworldExperienceLevelCap, IntValue underworldAnvilLevelCap,
        IntValue underworldFortuneBonus, IntValue underworldLootingBonus,
        IntValue underworldExtraCurioSlots) {
    /**
     * This method is package-private, so only code in this config package can build the
     * definition. Both maps are passed straight to defineRequirements together with
     * TravailAspect.UNDERWORLD.
     */
    static UnderworldDefinition define(Builder builder,
            Map<TravailAspect, ConfigValue<List<? extends String>>> biomePools,
            Map<TravailAspect, ConfigValue<List<? extends String>>> structurePools) {
        // This entry is defined first even though it is the record's second component. The
        // constructor call below must follow component order, not this definition order.
        DoubleValue underworldEnvironmentClearIntervalSeconds = TravailDefinitionSupport.decimal(
                builder, "travail.malice.environmentClearIntervalSeconds", 0.5D, 0.0D, 1_000_000.0D,
                "燃烧、接触火焰或岩浆块、身处岩浆时随机清除自身一个增益的间隔，单位：秒；"
                        + "进入后等待完整间隔，离开后重新计时；0表示每游戏刻。",
                "Interval in seconds for removing one beneficial effect while burning, touching fire "
                        + "or magma blocks, or in lava. Waits a full interval on entry and resets on exit; "
                        + "0 means every tick.");
        // The range is bounded to 0 through 1 because the value is the fraction of damage removed,
        // so 1.0 removes all of it.
        DoubleValue underworldDamageReduction = TravailDefinitionSupport.decimal(builder,
                "travail.malice.outgoingDamageReduction", 0.5D, 0.0D, 1.0D,
                "造成伤害的削减比例；0.5表示削减50%。",
                "Fractional reduction in damage dealt; 0.5 means a 50% reduction.");
        IntValue underworldExperienceLevelCap = TravailDefinitionSupport.integer(builder,
                "travail.malice.experienceLevelCap", 60, 0, 1_000_000,
                "冥府之恶意生效时的经验等级上限。",
                "Maximum experience level while Underworld Malice is active.");
        IntValue underworldAnvilLevelCap = TravailDefinitionSupport.integer(builder,
                "travail.witness.anvilLevelCostCap", 20, 0, 1_000_000,
                "冥府之见证生效时的铁砧经验等级消耗上限。",
                "Maximum anvil cost in experience levels while Underworld Witness is active.");
        IntValue underworldFortuneBonus = TravailDefinitionSupport.integer(builder,
                "travail.witness.fortuneBonus", 6, 0, 1_000_000,
                "冥府之见证提供的时运等级加成。",
                "Fortune level bonus granted by Underworld Witness.");
        IntValue underworldLootingBonus = TravailDefinitionSupport.integer(builder,
                "travail.witness.lootingBonus", 6, 0, 1_000_000,
                "冥府之见证提供的抢夺等级加成。",
                "Looting level bonus granted by Underworld Witness.");
        // Unlike the other integer entries here, which are capped at 1,000,000, the slot count is
        // capped at 64.
        IntValue underworldExtraCurioSlots = TravailDefinitionSupport.integer(builder,
                "travail.witness.extraGenericCurioSlots", 1, 0, 64,
                "冥府之见证提供的通用Curios饰品槽数量。",
                "Number of generic Curios accessory slots granted by Underworld Witness.");
        // Each default entry is a string of three pipe-separated parts: a namespaced biome or
        // structure id, an @-prefixed key, and a trailing number.
        TravailDefinitionSupport.defineRequirements(builder, biomePools, structurePools,
                TravailAspect.UNDERWORLD,
                List.of(
                        "minecraft:nether_wastes|@biome.minecraft.nether_wastes|3",
                        "minecraft:soul_sand_valley|@biome.minecraft.soul_sand_valley|3",
                        "minecraft:warped_forest|@biome.minecraft.warped_forest|3",
                        "minecraft:basalt_deltas|@biome.minecraft.basalt_deltas|1",
                        "minecraft:crimson_forest|@biome.minecraft.crimson_forest|1",
                        "minecraft:wooded_badlands|@biome.minecraft.wooded_badlands|1"),
                List.of(
                        "minecraft:fortress|@structure.minecraft.fortress|1",
                        "minecraft:bastion_remnant|@structure.minecraft.bastion_remnant|1"));
        // Arguments must line up with the record header order: damage reduction, clear interval,
        // experience cap, anvil cap, fortune, looting, curio slots. Swapping the two doubles or
        // any of the ints would still compile but bind the wrong setting to each component.
        return new UnderworldDefinition(underworldDamageReduction,
                underworldEnvironmentClearIntervalSeconds,
                underworldExperienceLevelCap, underworldAnvilLevelCap,
                underworldFortuneBonus, underworldLootingBonus,
                underworldExtraCurioSlots);
    }
}
