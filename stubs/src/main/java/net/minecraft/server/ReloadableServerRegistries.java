// Stand-in for Minecraft's ReloadableServerRegistries: the loot tables the server reads from data/<namespace>/loot_table (vanilla's and each loaded mod's on the class path), and NeoForge's global loot modifiers.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.RegistryAccess;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.AlternativesEntry;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.EntryGroup;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;
import net.minecraft.world.level.storage.loot.entries.SequentialEntry;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.AddTableLootModifier;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.common.loot.LootTableIdCondition;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;

public final class ReloadableServerRegistries {
    /** The loaded tables, by id. */
    public static final class Holder {
        private final Map<ResourceLocation, LootTable> tables;

        Holder(Map<ResourceLocation, LootTable> tables) { this.tables = tables; }

        /** The table, or the empty table when none has that id. */
        public LootTable getLootTable(ResourceKey<LootTable> key) { return tables.getOrDefault(key.location(), LootTable.EMPTY); }
    }

    /** Posts AddReloadListenerEvent, reads every table, gives it its id and posts LootTableLoadEvent for it. */
    public static Holder load(RegistryAccess registries) {
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        LootModifierManager.set(modifiers());
        Map<ResourceLocation, LootTable> tables = new HashMap<>();
        // Only tables under minecraft and the loaded mod ids are read, whereas Minecraft loads
        // loot tables from every namespace found in its data packs.
        Set<String> namespaces = new LinkedHashSet<>(List.of("minecraft"));
        namespaces.addAll(ModList.get().ids());
        for (String namespace : namespaces) {
            read(namespace).forEach((id, json) -> {
                LootTable table = table(json);
                table.setLootTableId(id);
                LootTableLoadEvent event = new LootTableLoadEvent(registries, id, table);
                NeoForge.EVENT_BUS.post(event);
                // Cancelling the event has no effect here; in NeoForge a cancelled
                // LootTableLoadEvent leaves that id with the empty table.
                event.getTable().freeze();
                tables.put(id, event.getTable());
            });
        }
        return new Holder(tables);
    }

    private static LootTable table(JsonObject json) {
        List<LootPool> pools = new ArrayList<>();
        for (JsonElement element : array(json, "pools")) {
            JsonObject pool = element.getAsJsonObject();
            // Rolls default to 1 when absent, while Minecraft's pool codec requires a rolls field.
            LootPool.Builder builder = LootPool.lootPool().setRolls(number(pool.get("rolls"), 1))
                    .setBonusRolls(number(pool.get("bonus_rolls"), 0));
            // An unnamed pool is named as Forge names a vanilla table's: "main", then "pool1", "pool2"...
            builder.name(pool.has("name") ? pool.get("name").getAsString() : pools.isEmpty() ? "main" : "pool" + pools.size());
            for (JsonElement entry : array(pool, "entries")) builder.add(entry(entry.getAsJsonObject()));
            for (JsonElement condition : array(pool, "conditions")) builder.when(() -> condition(condition.getAsJsonObject()));
            for (JsonElement function : array(pool, "functions")) builder.apply(() -> function(function.getAsJsonObject()));
            pools.add(builder.build());
        }
        List<LootItemFunction> functions = new ArrayList<>();
        for (JsonElement function : array(json, "functions")) functions.add(function(function.getAsJsonObject()));
        return new LootTable(pools, functions);
    }

    private static LootPoolEntryContainer entry(JsonObject json) {
        String type = json.get("type").getAsString().replace("minecraft:", "");
        List<LootItemCondition> conditions = new ArrayList<>();
        for (JsonElement condition : array(json, "conditions")) conditions.add(condition(condition.getAsJsonObject()));
        if (type.equals("alternatives") || type.equals("group") || type.equals("sequence")) {
            List<LootPoolEntryContainer> children = new ArrayList<>();
            for (JsonElement child : array(json, "children")) children.add(entry(child.getAsJsonObject()));
            return switch (type) {
                case "alternatives" -> new AlternativesEntry(children, conditions);
                case "group" -> new EntryGroup(children, conditions);
                default -> new SequentialEntry(children, conditions);
            };
        }
        LootPoolSingletonContainer.Builder<?> builder = switch (type) {
            case "item" -> {
                ResourceLocation id = ResourceLocation.parse(json.get("name").getAsString());
                Item item = BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
                yield LootItem.lootTableItem(item);
            }
            case "loot_table" -> json.get("value").isJsonObject() ? NestedLootTable.inlineLootTable(table(json.getAsJsonObject("value")))
                    : NestedLootTable.lootTableReference(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(json.get("value").getAsString())));
            case "empty" -> EmptyLootItem.emptyItem();
            // Only item, loot_table and empty leaf entries are read, and any other type throws and
            // stops the whole load; Minecraft decodes every registered entry type and logs, then
            // skips, a table it cannot parse.
            default -> throw new IllegalArgumentException("Unknown loot entry type " + type);
        };
        if (json.has("weight")) builder.setWeight(json.get("weight").getAsInt());
        if (json.has("quality")) builder.setQuality(json.get("quality").getAsInt());
        conditions.forEach(condition -> builder.when(() -> condition));
        for (JsonElement function : array(json, "functions")) builder.apply(() -> function(function.getAsJsonObject()));
        return builder.build();
    }

    private static LootItemCondition condition(JsonObject json) {
        String type = json.get("condition").getAsString().replace("minecraft:", "");
        if (type.equals("random_chance")) return new LootItemRandomChanceCondition(json.get("chance").getAsFloat());
        // Properties must be present and each value must be an exact string here, while
        // Minecraft's predicate allows properties to be absent and also takes min/max ranges.
        if (type.equals("block_state_property")) return new net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition(
                BuiltInRegistries.BLOCK.get(ResourceLocation.parse(json.get("block").getAsString())),
                json.getAsJsonObject("properties").entrySet().stream().collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, value -> value.getValue().getAsString())));
        if (type.equals("neoforge:loot_table_id")) return new LootTableIdCondition(ResourceLocation.parse(json.get("loot_table_id").getAsString()));
        // As with entries, only these three condition types are known here, and any other one
        // aborts the load instead of being decoded by its registered codec.
        throw new IllegalArgumentException("Unknown loot condition " + type);
    }

    private static LootItemFunction function(JsonObject json) {
        String type = json.get("function").getAsString().replace("minecraft:", "");
        // Reads only count, which defaults to 1, and ignores add; in Minecraft count is required,
        // and add set to true adds to the stack size instead of setting it.
        if (type.equals("set_count")) return new SetItemCountFunction(number(json.get("count"), 1));
        if (type.equals("apply_bonus")) return net.minecraft.world.level.storage.loot.functions.ApplyBonusCount.read(json);
        if (type.equals("enchanted_count_increase")) return net.minecraft.world.level.storage.loot.functions.EnchantedCountIncreaseFunction.read(json, number(json.get("count"), 0));
        // Only these three function types are read; Minecraft decodes every registered loot
        // function.
        throw new IllegalArgumentException("Unknown loot function " + type);
    }

    /** A number, or {"min", "max"} drawn evenly. */
    private static NumberProvider number(JsonElement json, float fallback) {
        if (json == null) return ConstantValue.exactly(fallback);
        if (json.isJsonPrimitive()) return ConstantValue.exactly(json.getAsFloat());
        JsonObject range = json.getAsJsonObject();
        return new UniformGenerator(number(range.get("min"), 0), number(range.get("max"), 0));
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * NeoForge's global loot modifiers: the entries of each data/neoforge/loot_modifiers/global_loot_modifiers.json on the class path,
     * in order ("replace" drops the earlier ones), each read from data/<namespace>/loot_modifiers/<path>.json.
     */
    private static LootModifierManager modifiers() {
        List<ResourceLocation> entries = new ArrayList<>();
        try {
            for (URL url : Collections.list(ReloadableServerRegistries.class.getClassLoader().getResources("data/neoforge/loot_modifiers/global_loot_modifiers.json"))) {
                JsonObject list;
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { list = JsonParser.parseReader(reader).getAsJsonObject(); }
                if (list.get("replace").getAsBoolean()) entries.clear();
                for (JsonElement entry : array(list, "entries")) {
                    ResourceLocation id = ResourceLocation.parse(entry.getAsString());
                    entries.remove(id);
                    entries.add(id);
                }
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
        List<IGlobalLootModifier> modifiers = new ArrayList<>();
        for (ResourceLocation id : entries) {
            JsonObject json = VanillaRegistries.json(id.getNamespace(), "loot_modifiers/" + id.getPath());
            String type = json.get("type").getAsString();
            // Only neoforge:add_table is read here, while NeoForge decodes any registered loot
            // modifier type.
            if (!type.equals("neoforge:add_table")) throw new IllegalArgumentException("Unknown loot modifier type " + type);
            List<LootItemCondition> conditions = new ArrayList<>();
            for (JsonElement condition : array(json, "conditions")) conditions.add(condition(condition.getAsJsonObject()));
            modifiers.add(new AddTableLootModifier(conditions, ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(json.get("table").getAsString()))));
        }
        return new LootModifierManager(modifiers);
    }

    /** Each data/<namespace>/loot_table/**.json on the class path, by its id. */
    private static Map<ResourceLocation, JsonObject> read(String namespace) {
        Map<ResourceLocation, JsonObject> found = new HashMap<>();
        VanillaRegistries.data(namespace, "loot_table", true, found::put);
        return found;
    }

    private ReloadableServerRegistries() {}
}
