package com.raltetra.loot;

import com.electronwill.nightconfig.core.Config;
import com.raltetra.config.ItemRegistrationConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

/**
 * The chest loot of loot.tables (UnifiedLootConfig): a configured table gets one extra draw, at
 * its chance, from its weighted items.
 */
public final class UnifiedLoot {
    /** Its own pool name, so MaterialLoot's pool check still sees a table this pool was added to. */
    public static final String POOL = "the_long_travail:unified";

    /** The chance configured for minecraft:gameplay/fishing/treasure; 0 when it has none. */
    public static double fishingTreasureChance;

    private record Entry(ResourceLocation item, int weight, int min, int max) {}
    private record Table(double chance, List<Entry> entries) {}

    /** The parsed config; read again on the first table after a reload. */
    private static Map<ResourceLocation, Table> tables;

    public static void inject(LootTable table) {
        ResourceLocation id = table.getLootTableId();
        Table rule = id == null ? null : tables().get(id);
        if (rule == null || table.getPool(POOL) != null) return;
        LootPool.Builder pool = LootPool.lootPool().name(POOL).setRolls(ConstantValue.exactly(1))
                .when(LootItemRandomChanceCondition.randomChance((float) rule.chance()));
        boolean any = false;
        for (Entry entry : rule.entries()) {
            // Switched-off and unknown items drop out; the others keep their weights.
            if (ItemRegistrationConfig.disabled(entry.item()) || !BuiltInRegistries.ITEM.containsKey(entry.item())) continue;
            pool.add(LootItem.lootTableItem(BuiltInRegistries.ITEM.get(entry.item())).setWeight(entry.weight())
                    .apply(SetItemCountFunction.setCount(UniformGenerator.between(entry.min(), entry.max()))));
            any = true;
        }
        if (any) table.addPool(pool.build());
    }

    public static void reload() {
        tables = null;
    }

    public static void reset() {
        tables = null;
        fishingTreasureChance = 0;
    }

    private static Map<ResourceLocation, Table> tables() {
        if (tables != null) return tables;
        Map<ResourceLocation, Table> parsed = new HashMap<>();
        for (Map.Entry<String, Object> entry : UnifiedLootConfig.TABLES.get().valueMap().entrySet()) {
            Config table = (Config) entry.getValue();
            // Validation lets a chance through as text; it is read as a number here.
            Object chance = table.get("chance");
            double value = chance instanceof Number number ? number.doubleValue() : Double.parseDouble(chance.toString().trim());
            List<Entry> items = new ArrayList<>();
            for (Object item : table.<List<?>>get("items")) {
                String[] parts = item.toString().split("\\|", -1);
                items.add(new Entry(ResourceLocation.parse(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim())));
            }
            parsed.put(ResourceLocation.parse(entry.getKey()), new Table(value, items));
        }
        Table fishing = parsed.get(ResourceLocation.withDefaultNamespace("gameplay/fishing/treasure"));
        fishingTreasureChance = fishing == null ? 0 : fishing.chance();
        tables = parsed;
        return tables;
    }

    private UnifiedLoot() {
    }
}
