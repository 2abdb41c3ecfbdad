/*
 * Hooks every loot table as it loads and, for a fixed set of vanilla tables, adds one extra reward
 * source under the pool name POOL. Every table first goes through UnifiedLoot.inject. After that,
 * a table with no id, or one that already holds POOL, is left alone. Tables in SPECIAL_REWARDS get
 * essence and item rewards folded into their existing single pool by SingleRollLootInjector.
 * Tables in ESSENCE_TABLES or TABLES instead gain a separate one-roll pool that draws from a
 * nested the_long_travail materials table.
 */
package com.raltetra.loot;

import com.raltetra.RalteTra;
import com.raltetra.config.ItemRegistrationConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class MaterialLoot {

    /**
     * Pool name used by both injection routes; finding it on a table marks the table as handled,
     * so a repeated load event adds nothing twice.
     */
    public static final String POOL = "the_long_travail:materials";

    /**
     * Keys come from vanilla(), which adds chests/; values come from material(), which adds
     * materials/. For example, "village/village_fisher" maps
     * minecraft:chests/village/village_fisher to the_long_travail:materials/village_fisher.
     */
    private static final Map<ResourceLocation, ResourceLocation> TABLES = Map.of(
        vanilla("pillager_outpost"), material("pillager_outpost"),
        vanilla("woodland_mansion"), material("woodland_mansion"),
        vanilla("desert_pyramid"), material("desert_pyramid"),
        vanilla("village/village_fisher"), material("village_fisher"),
        vanilla("abandoned_mineshaft"), material("abandoned_mineshaft"));

    /**
     * Keys hold the full path after minecraft:, so non-chest tables such as
     * blocks/budding_amethyst fit here; values sit under materials/essences/.
     */
    private static final Map<ResourceLocation, ResourceLocation> ESSENCE_TABLES = Map.of(
        source("blocks/budding_amethyst"), material("essences/blocks/budding_amethyst"),
        source("chests/buried_treasure"), material("essences/chests/buried_treasure"),
        source("chests/jungle_temple"), material("essences/chests/jungle_temple"),
        source("chests/stronghold_library"), material("essences/chests/stronghold_library"));

    /**
     * Percent values use a 0–100 scale; injectSpecial divides them by 100, so piglin_bartering's
     * 0.5 becomes a 0.005 chance per roll and 20 becomes 0.2.
     */
    private static final Map<ResourceLocation, SpecialReward> SPECIAL_REWARDS = Map.ofEntries(
        special("archaeology/desert_pyramid", "underworld", 15),
        special("archaeology/desert_well", "far_reach", 20),
        special("archaeology/ocean_ruin_cold", "abyss", 15),
        special("archaeology/ocean_ruin_warm", "abyss", 15),
        special("archaeology/trail_ruins_common", "deep_valley", 15),
        special("archaeology/trail_ruins_rare", "deep_valley", 15),
        special("gameplay/cat_morning_gift", "boundless", 20),
        special("gameplay/fishing/treasure", "abyss", 20),
        special("gameplay/hero_of_the_village/cartographer_gift", "far_reach", 15),
        special("gameplay/hero_of_the_village/farmer_gift", "flourishing", 15),
        special("gameplay/piglin_bartering", "underworld", 0.5),
        special("gameplay/sniffer_digging", "flourishing", 20));

    private MaterialLoot() {
    }

    /**
     * One essence reward: the item id, with its chance given in percent.
     */
    private record SpecialReward(ResourceLocation item, double percent) {
    }

    private static ResourceLocation source(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    /**
     * For example, ("gameplay/sniffer_digging", "flourishing", 20) yields
     * minecraft:gameplay/sniffer_digging mapped to the_long_travail:flourishing_essence at 20
     * percent.
     */
    private static Map.Entry<ResourceLocation, SpecialReward> special(String path, String aspect, double percent) {
        return Map.entry(source(path), new SpecialReward(ResourceLocation.fromNamespaceAndPath(
            "the_long_travail", aspect + "_essence"), percent));
    }

    /**
     * Gathers every reward for one special table and passes them to SingleRollLootInjector, which
     * rescales the table's single pool so each reward wins one roll with its own chance.
     */
    private static void injectSpecial(LootTable table, SpecialReward rule, HolderLookup.Provider registries) {
        var rewards = new ArrayList<SingleRollLootInjector.Reward>();
        rewards.add(new SingleRollLootInjector.Reward(rule.item(), rule.percent() / 100.0));
        // The fishing treasure table also gets three items, each at
        // UnifiedLoot.fishingTreasureChance, which is passed unscaled and so is read as a 0–1
        // chance.
        if (source("gameplay/fishing/treasure").equals(table.getLootTableId())) {
            for (String item : List.of("eki", "tokaido", "perfect_fluid")) {
                rewards.add(new SingleRollLootInjector.Reward(sourceItem(item),
                    UnifiedLoot.fishingTreasureChance));
            }
        }
        // Archaeology tables add fixed item rewards as 0–1 chances on top of the essence; the rare
        // trail ruins get twice the common chance, and any other path adds nothing.
        switch (table.getLootTableId().getPath()) {
            case "archaeology/desert_pyramid", "archaeology/desert_well" -> {
                rewards.add(new SingleRollLootInjector.Reward(sourceItem("don_quixote"), 0.15));
                rewards.add(new SingleRollLootInjector.Reward(sourceItem("sun_chaser"), 0.15));
            }
            case "archaeology/ocean_ruin_cold", "archaeology/ocean_ruin_warm" ->
                rewards.add(new SingleRollLootInjector.Reward(sourceItem("perfect_fluid"), 0.15));
            case "archaeology/trail_ruins_common" ->
                rewards.add(new SingleRollLootInjector.Reward(sourceItem("phosphophyllite"), 0.10));
            case "archaeology/trail_ruins_rare" ->
                rewards.add(new SingleRollLootInjector.Reward(sourceItem("phosphophyllite"), 0.20));
            default -> {
            }
        }
        // Dropping disabled items before injection returns their share to the table's own entries,
        // because the native weight is whatever the remaining chances leave.
        rewards.removeIf(reward -> ItemRegistrationConfig.disabled(reward.item()));
        // False means the table's layout cannot be rescaled; the table stays unchanged and only a
        // warning is logged.
        if (!SingleRollLootInjector.inject(table, POOL, rewards, registries)) {
            unsupported(table);
        }
    }

    private static ResourceLocation sourceItem(String path) {
        return ResourceLocation.fromNamespaceAndPath("the_long_travail", path);
    }

    /**
     * Logs the table id whose essence injection was skipped.
     */
    private static void unsupported(LootTable table) {
        RalteTra.LOGGER.warn("特殊来源表 {} 已被改为非单轮固定权重结构，保留该表并跳过精粹注入", table.getLootTableId());
    }

    private static ResourceLocation vanilla(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "chests/" + path);
    }

    private static ResourceLocation material(String path) {
        return ResourceLocation.fromNamespaceAndPath("the_long_travail", "materials/" + path);
    }

    /**
     * UnifiedLoot.inject runs before the id and POOL checks, so it sees every table, including
     * ones this class already handled.
     */
    @SubscribeEvent
    public static void load(LootTableLoadEvent event) {
        LootTable table = event.getTable();
        UnifiedLoot.inject(table);
        // A table without an id cannot match any map, and a present POOL means it was already
        // given its extra rewards.
        if (table.getLootTableId() == null || table.getPool(POOL) != null) {
            return;
        }

        ResourceLocation id = table.getLootTableId();
        // Special tables return here, so they never also get a nested materials pool.
        SpecialReward rule = SPECIAL_REWARDS.get(id);
        if (rule != null) {
            injectSpecial(table, rule, event.getRegistries());
            return;
        }

        // ESSENCE_TABLES takes precedence over TABLES for an id that appears in both.
        ResourceLocation extra = ESSENCE_TABLES.getOrDefault(id, TABLES.get(id));
        if (extra == null) {
            return;
        }
        // A separate pool that rolls once with no bonus rolls leaves the table's own pools
        // untouched, so the materials draw happens on top of them.
        table.addPool(LootPool.lootPool()
            .name(POOL)
            .setRolls(ConstantValue.exactly(1))
            .setBonusRolls(ConstantValue.exactly(0))
            .add(NestedLootTable.lootTableReference(ResourceKey.create(Registries.LOOT_TABLE, extra)))
            .build());
    }

}
