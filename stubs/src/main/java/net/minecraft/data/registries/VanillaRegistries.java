// Stand-in for Minecraft's VanillaRegistries: the vanilla biomes, structures, enchantments and damage types a new world's server holds, with the mods' biomes, structures and damage types.
package net.minecraft.data.registries;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.neoforged.fml.ModList;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class VanillaRegistries {
    private static final List<String> BIOMES = List.of("badlands", "bamboo_jungle", "basalt_deltas", "beach",
            "birch_forest", "cherry_grove", "cold_ocean", "crimson_forest", "dark_forest", "deep_cold_ocean", "deep_dark",
            "deep_frozen_ocean", "deep_lukewarm_ocean", "deep_ocean", "desert", "dripstone_caves", "end_barrens",
            "end_highlands", "end_midlands", "eroded_badlands", "flower_forest", "forest", "frozen_ocean", "frozen_peaks",
            "frozen_river", "grove", "ice_spikes", "jagged_peaks", "jungle", "lukewarm_ocean", "lush_caves",
            "mangrove_swamp", "meadow", "mushroom_fields", "nether_wastes", "ocean", "old_growth_birch_forest",
            "old_growth_pine_taiga", "old_growth_spruce_taiga", "plains", "river", "savanna", "savanna_plateau",
            "small_end_islands", "snowy_beach", "snowy_plains", "snowy_slopes", "snowy_taiga", "soul_sand_valley",
            "sparse_jungle", "stony_peaks", "stony_shore", "sunflower_plains", "swamp", "taiga", "the_end", "the_void",
            "warm_ocean", "warped_forest", "windswept_forest", "windswept_gravelly_hills", "windswept_hills",
            "windswept_savanna", "wooded_badlands");
    private static final List<String> STRUCTURES = List.of("ancient_city", "bastion_remnant", "buried_treasure",
            "desert_pyramid", "end_city", "fortress", "igloo", "jungle_pyramid", "mansion", "mineshaft",
            "mineshaft_mesa", "monument", "nether_fossil", "ocean_ruin_cold", "ocean_ruin_warm", "pillager_outpost",
            "ruined_portal", "ruined_portal_desert", "ruined_portal_jungle", "ruined_portal_mountain",
            "ruined_portal_nether", "ruined_portal_ocean", "ruined_portal_swamp", "shipwreck", "shipwreck_beached",
            "stronghold", "swamp_hut", "trail_ruins", "trial_chambers", "village_desert", "village_plains",
            "village_savanna", "village_snowy", "village_taiga");

    public static RegistryAccess createAccess() {
        itemTags();
        entityTypeTags();
        return RegistryAccess.of(List.of(biomeTags(registry(Registries.BIOME, BIOMES, VanillaRegistries::biome, VanillaRegistries::biome)),
                registry(Registries.STRUCTURE, STRUCTURES, id -> new Structure(), json -> new Structure()),
                registry(Registries.ENCHANTMENT, ENCHANTMENT_IDS, VanillaRegistries::enchantment, null),
                damageTypes()));
    }

    /**
     * The vanilla damage types and those the loaded mods define in data/<namespace>/damage_type/*.json, with the
     * vanilla tags and the damage type tags in data/<namespace>/tags/damage_type/*.json ("values": ids or #tags).
     */
    private static Registry<?> damageTypes() {
        MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        DamageTypes.ALL.forEach(key -> registry.register(key.location(), new DamageType(key.location().getPath())));
        for (String namespace : ModList.get().ids()) {
            data(namespace, "damage_type", (id, json) -> registry.register(id,
                    new DamageType(json.has("message_id") ? json.get("message_id").getAsString() : id.getPath())));
        }
        Map<ResourceLocation, List<String>> tags = new HashMap<>();
        DamageTypeTags.VANILLA.forEach((tag, members) -> tags.put(tag.location(),
                new ArrayList<>(members.stream().map(key -> key.location().toString()).toList())));
        bindTags(registry.holders(), Registries.DAMAGE_TYPE, tags);
        return registry;
    }

    /** Binds the items to the tags the loaded mods define in data/<namespace>/tags/item/*.json (of the vanilla item tags, only the enchantable ones). */
    private static void itemTags() {
        Map<ResourceLocation, List<String>> tags = new HashMap<>();
        ENCHANTABLE.forEach((tag, members) -> tags.put(ResourceLocation.withDefaultNamespace("enchantable/" + tag), new ArrayList<>(members)));
        bindTags(BuiltInRegistries.ITEM.holders(), Registries.ITEM, tags);
    }

    /**
     * Adds to tags (tag id to its "values": ids, #tags or {"id": ..., "required": false} entries) those the loaded mods define in
     * data/<namespace>/tags/<registry path>/*.json, then binds each holder to every tag that holds it.
     */
    private static <T> void bindTags(Stream<Holder.Reference<T>> holders, ResourceKey<? extends Registry<T>> registry,
            Map<ResourceLocation, List<String>> tags) {
        for (String namespace : ModList.get().ids()) {
            data(namespace, "tags/" + registry.location().getPath(), (id, json) -> json.getAsJsonArray("values")
                    .forEach(value -> tags.computeIfAbsent(id, ignored -> new ArrayList<>())
                    .add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString())));
        }
        holders.forEach(holder -> holder.bindTags(tags.keySet().stream()
                .filter(tag -> contains(tags, tag, holder.key().location().toString(), new HashSet<>()))
                .map(tag -> TagKey.create(registry, tag)).toList()));
    }

    private static boolean contains(Map<ResourceLocation, List<String>> tags, ResourceLocation tag, String id, Set<ResourceLocation> seen) {
        if (!seen.add(tag)) return false;
        for (String value : tags.getOrDefault(tag, List.of())) {
            if (value.equals(id) || value.startsWith("#") && contains(tags, ResourceLocation.parse(value.substring(1)), id, seen)) return true;
        }
        return false;
    }

    /** Each data/<namespace>/<folder>/*.json on the class path, by its id. */
    public static void data(String namespace, String folder, BiConsumer<ResourceLocation, JsonObject> consumer) {
        data(namespace, folder, false, consumer);
    }

    /**
     * Each data/<namespace>/<folder>/*.json on the class path, by its id; with subfolders, also those in the folder's
     * subfolders (their id's path keeps the subfolder, as in data/<namespace>/loot_table/chests/x.json: chests/x).
     */
    public static void data(String namespace, String folder, boolean subfolders, BiConsumer<ResourceLocation, JsonObject> consumer) {
        String path = "data/" + namespace + "/" + folder + "/";
        ClassLoader loader = VanillaRegistries.class.getClassLoader();
        try {
            for (URL dir : Collections.list(loader.getResources(path))) {
                List<String> names = new ArrayList<>();
                if (dir.getProtocol().equals("jar")) {
                    try (var jar = ((JarURLConnection) dir.openConnection()).getJarFile()) {
                        jar.stream().map(entry -> entry.getName()).filter(name -> name.startsWith(path) && name.endsWith(".json")
                                && (subfolders || name.indexOf('/', path.length()) < 0)).forEach(name -> names.add(name.substring(path.length())));
                    }
                } else {
                    Path root = Path.of(dir.toURI());
                    try (Stream<Path> files = subfolders ? Files.walk(root) : Files.list(root)) {
                        files.map(file -> root.relativize(file).toString().replace('\\', '/')).filter(name -> name.endsWith(".json"))
                                .sorted().forEach(names::add);
                    }
                }
                for (String name : names) {
                    consumer.accept(ResourceLocation.fromNamespaceAndPath(namespace, name.substring(0, name.length() - 5)),
                            json(namespace, folder + "/" + name.substring(0, name.length() - 5)));
                }
            }
        } catch (Exception failure) {
            throw new IllegalStateException("Cannot read " + path, failure);
        }
    }

    /** The data/<namespace>/<file>.json on the class path (the first one), or null when there is none. */
    public static JsonObject json(String namespace, String file) {
        String path = "data/" + namespace + "/" + file + ".json";
        try (InputStream in = VanillaRegistries.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException failure) {
            throw new IllegalStateException("Cannot read " + path, failure);
        }
    }

    /** Dry biomes (no rain: deserts, savannas, badlands, the Nether and the End) and cold ones (snow), as in vanilla. */
    private static Biome biome(String id) {
        boolean dry = id.contains("desert") || id.contains("savanna") || id.contains("badlands") || id.contains("end")
                || id.equals("the_void") || List.of("nether_wastes", "soul_sand_valley", "crimson_forest", "warped_forest", "basalt_deltas").contains(id);
        boolean cold = id.contains("snowy") || id.contains("frozen") || id.equals("ice_spikes") || id.equals("jagged_peaks") || id.equals("grove");
        return new Biome(dry ? Biome.Precipitation.NONE : cold ? Biome.Precipitation.SNOW : Biome.Precipitation.RAIN);
    }

    /** A mod's biome from its data file: no rain without precipitation, snow below vanilla's freezing temperature (0.15). */
    private static Biome biome(JsonObject json) {
        return new Biome(!json.get("has_precipitation").getAsBoolean() ? Biome.Precipitation.NONE
                : json.get("temperature").getAsFloat() < 0.15F ? Biome.Precipitation.SNOW : Biome.Precipitation.RAIN);
    }

    /** The vanilla entries, then (with declared) those the loaded mods declare in data/<namespace>/<registry path>/*.json. */
    @SuppressWarnings("unchecked")
    private static <T> Registry<?> registry(ResourceKey<Registry<T>> key, List<String> ids, java.util.function.Function<String, T> factory,
            java.util.function.Function<JsonObject, T> declared) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        ids.forEach(id -> registry.register(ResourceLocation.withDefaultNamespace(id), factory.apply(id)));
        if (declared != null) for (String namespace : ModList.get().ids())
            data(namespace, key.location().getPath(), (id, json) -> registry.register(id, declared.apply(json)));
        // The vanilla enchantment tags the mod names (the biomes' tags are bound in biomeTags).
        Map<? extends TagKey<?>, List<String>> vanilla = key.equals(Registries.ENCHANTMENT) ? EnchantmentTags.VANILLA : Map.of();
        registry.holders().forEach(holder -> holder.bindTags(vanilla.entrySet().stream()
                .filter(tag -> tag.getValue().contains(holder.key().location().getPath())).map(tag -> (TagKey<T>) tag.getKey()).toList()));
        return registry;
    }

    private VanillaRegistries() {}

    // Used by the Far Reach part (the Tower of Babel).
    /** Binds the entity types to the tags the loaded mods define in data/<namespace>/tags/entity_type/*.json (no vanilla entity type tags). */
    private static void entityTypeTags() {
        Map<ResourceLocation, List<String>> tags = new HashMap<>();
        // The vanilla tags the mod names (EntityTypeTags.VANILLA), then the mods' data.
        EntityTypeTags.VANILLA.forEach((tag, members) -> tags.put(tag.location(),
                new ArrayList<>(members.stream().map(id -> ResourceLocation.withDefaultNamespace(id).toString()).toList())));
        bindTags(BuiltInRegistries.ENTITY_TYPE.holders(), Registries.ENTITY_TYPE, tags);
    }

    // Used by the Boundless part (the enchantment transfer).
    /** Vanilla's enchantable item tags, with their members among the host's items. */
    private static final Map<String, List<String>> ENCHANTABLE = Map.of("durability", List.of("minecraft:shears"),
            "mining", List.of("minecraft:shears"), "vanishing", List.of("#minecraft:enchantable/durability"));
    /** Vanilla's exclusive_set enchantment tags. */
    private static final Map<String, List<String>> EXCLUSIVE_SETS = Map.of(
            "armor", List.of("protection", "blast_protection", "fire_protection", "projectile_protection"),
            "boots", List.of("frost_walker", "depth_strider"), "bow", List.of("infinity", "mending"),
            "crossbow", List.of("multishot", "piercing"), "damage", List.of("sharpness", "smite", "bane_of_arthropods", "density", "breach"),
            "mining", List.of("fortune", "silk_touch"), "riptide", List.of("loyalty", "channeling"));
    /** Each vanilla enchantment's supported items (an enchantable tag) and exclusive set (#tag, a single enchantment, or -). */
    private static final String DEFINITIONS = "aqua_affinity head_armor -, bane_of_arthropods weapon #damage, binding_curse equippable -, "
            + "blast_protection armor #armor, breach mace #damage, channeling trident riptide, density mace #damage, depth_strider foot_armor #boots, "
            + "efficiency mining -, feather_falling foot_armor -, fire_aspect fire_aspect -, fire_protection armor #armor, flame bow -, "
            + "fortune mining_loot #mining, frost_walker foot_armor #boots, impaling trident -, infinity bow #bow, knockback sword -, "
            + "looting sword -, loyalty trident riptide, luck_of_the_sea fishing -, lure fishing -, mending durability -, multishot crossbow #crossbow, "
            + "piercing crossbow #crossbow, power bow -, projectile_protection armor #armor, protection armor #armor, punch bow -, "
            + "quick_charge crossbow -, respiration head_armor -, riptide trident #riptide, sharpness sharp_weapon #damage, silk_touch mining_loot #mining, "
            + "smite weapon #damage, soul_speed foot_armor -, sweeping_edge sword -, swift_sneak leg_armor -, thorns armor -, unbreaking durability -, "
            + "vanishing_curse vanishing -, wind_burst mace -";

    private static final List<String> ENCHANTMENT_IDS = Stream.of(DEFINITIONS.split(", ")).map(definition -> definition.split(" ")[0]).toList();

    /** The vanilla enchantment with its definition (its enchantment tags are bound in registry). */
    private static Enchantment enchantment(String id) {
        String[] parts = Stream.of(DEFINITIONS.split(", ")).filter(definition -> definition.startsWith(id + " ")).findFirst().orElseThrow().split(" ");
        List<String> exclusive = parts[2].equals("-") ? List.of() : parts[2].startsWith("#") ? EXCLUSIVE_SETS.get(parts[2].substring(1)) : List.of(parts[2]);
        return Enchantment.vanilla(id, TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("enchantable/" + parts[1])),
                new HashSet<>(exclusive.stream().map(ResourceLocation::withDefaultNamespace).toList()));
    }

    // Used by the Flourishing part (the flower biomes).
    /** Binds the biomes to the vanilla tags the mod names and those the loaded mods define in data/<namespace>/tags/worldgen/biome/*.json. */
    @SuppressWarnings("unchecked")
    private static Registry<?> biomeTags(Registry<?> biomes) {
        Map<ResourceLocation, List<String>> tags = new HashMap<>();
        BiomeTags.VANILLA.forEach((tag, members) -> tags.put(tag.location(),
                new ArrayList<>(members.stream().map(id -> ResourceLocation.withDefaultNamespace(id).toString()).toList())));
        bindTags(((MappedRegistry<Biome>) biomes).holders(), Registries.BIOME, tags);
        return biomes;
    }
}
