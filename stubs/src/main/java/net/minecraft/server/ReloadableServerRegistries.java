// Stand-in for Minecraft's ReloadableServerRegistries: the loot tables the server loads from data packs (here, data/<namespace>/loot_table/<path>.json on the class path).
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.AlternativesEntry;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.EntryGroup;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;
import net.minecraft.world.level.storage.loot.entries.SequentialEntry;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

        /** The table under the key, loaded and frozen on first use; EMPTY when no data file defines it. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return tables.computeIfAbsent(key.location(), Holder::load);
        }

        private static LootTable load(ResourceLocation id) {
            String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
            try (InputStream in = ReloadableServerRegistries.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) return LootTable.EMPTY;
                LootTable table = table(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                table.freeze();
                return table;
            } catch (Exception ex) {
                throw new IllegalStateException("Couldn't parse loot table " + id, ex);
            }
        }

        private static LootTable table(JsonObject json) {
            List<LootPool> pools = new ArrayList<>();
            if (json.has("pools")) for (JsonElement pool : json.getAsJsonArray("pools")) pools.add(new LootPool(entries(pool.getAsJsonObject(), "entries"), List.of(), List.of()));
            return new LootTable(pools, List.of());
        }

        private static List<LootPoolEntryContainer> entries(JsonObject json, String field) {
            List<LootPoolEntryContainer> out = new ArrayList<>();
            if (json.has(field)) for (JsonElement entry : json.getAsJsonArray(field)) out.add(entry(entry.getAsJsonObject()));
            return out;
        }

        // The entry types this stand-in reads, with their weight and quality; the others (dynamic, tag) and any
        // conditions or functions are not loaded.
        private static LootPoolEntryContainer entry(JsonObject json) {
            String type = ResourceLocation.parse(json.get("type").getAsString()).getPath();
            int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
            int quality = json.has("quality") ? json.get("quality").getAsInt() : 0;
            return switch (type) {
                case "item" -> new LootItem(item(json.get("name").getAsString()), weight, quality, List.of(), List.of());
                case "loot_table" -> new NestedLootTable(json.get("value").isJsonObject()
                        ? Either.right(table(json.getAsJsonObject("value")))
                        : Either.left(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(json.get("value").getAsString()))),
                        weight, quality, List.of(), List.of());
                case "alternatives" -> new AlternativesEntry(entries(json, "children"), List.of());
                case "sequence" -> new SequentialEntry(entries(json, "children"), List.of());
                case "group" -> new EntryGroup(entries(json, "children"), List.of());
                case "empty" -> new EmptyLootItem(weight, quality, List.of(), List.of());
                default -> throw new IllegalArgumentException("Unknown loot entry type " + type);
            };
        }

        private static net.minecraft.core.Holder<net.minecraft.world.item.Item> item(String name) {
            return BuiltInRegistries.ITEM.getHolder(ResourceLocation.parse(name)).orElseThrow();
        }
    }
}
