/*
 * Merges biome and structure ids from compatibility presets into the requirement pools of each
 * aspect's config once the preset's namespace is present on the running server. While a spec is
 * built, `define` adds a false boolean marker for every preset that has ids for that aspect. On
 * config loading, `loaded` records which managed config belongs to which aspect in a static map.
 * At server start, `starting` reads the biome and structure registries and merges each applicable
 * preset through `ExplorationPresetEntries`, which sets the marker so a preset is merged at most
 * once per file. It then calls `RequirementPools.invalidate`. Aspects whose config was never
 * recorded by `loaded` are skipped at start.
 */
package com.raltetra.config.defaults;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.raltetra.TravailAspect;
import com.raltetra.compat.CompatPresets;
import com.raltetra.config.TravailConfig;
import com.raltetra.config.storage.ConfigFilesDescription;
import com.raltetra.config.storage.ManagedConfig;
import com.raltetra.journey.RequirementPools;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/// 探索保障区域的群系与结构互操作默认修改。
public final class BiomeCompatDefaults {
    /**
     * The marker is the config key recording that this preset was merged. An empty id list for
     * an aspect means the preset does not apply to that aspect.
     */
    private record Preset(String namespace, String name, String marker,
                          Function<TravailAspect, List<String>> biomes) {}

    public static final String POOL = "travail.requirements.biomes";
    public static final String STRUCTURE_POOL = "travail.requirements.structures";
    public static final String TERRALITH_MARKER = "presets.exploration.terralithBiomesAdded";
    public static final String INCENDIUM_MARKER =
            "presets.exploration.incendiumBiomesAdded";
    public static final String ALEXS_CAVES_MARKER =
            "presets.exploration.alexsCavesBiomesAdded";

    /**
     * Both lists are built by `CompatPresets` using this record's constructor as the factory and
     * are shared by every aspect. Each preset's `biomes` function also serves for structure
     * presets.
     */
    private static final List<Preset> PRESETS = CompatPresets.biomes(Preset::new);
    private static final List<Preset> STRUCTURE_PRESETS = CompatPresets.structures(Preset::new);
    /**
     * Written by `loaded` and read by `starting`; a later load of the same aspect's spec replaces
     * the stored config.
     */
    private static final Map<TravailAspect, ManagedConfig> LOADED =
            new EnumMap<>(TravailAspect.class);

    /**
     * Biome markers are defined before structure markers in each aspect's spec.
     */
    public static void define(ModConfigSpec.Builder builder, TravailAspect aspect) {
        define(builder, aspect, PRESETS, "群系", "biome");
        define(builder, aspect, STRUCTURE_PRESETS, "结构", "structure");
    }

    private static void define(ModConfigSpec.Builder builder, TravailAspect aspect, List<Preset> all,
                               String kindZh, String kind) {
        for (var preset : all) {
            // Skips presets with no ids for this aspect, so a file only gets markers it could ever
            // use; `merge` applies the same emptiness filter.
            if (preset.biomes().apply(aspect).isEmpty()) continue;
            builder.comment(ConfigFilesDescription.presetMarker(preset.name(), kindZh, kind))
                    .define(preset.marker(), false);
        }
    }

    public static void loaded(ModConfigEvent.Loading event) {
        // Ignores any config whose spec is not a `ManagedConfig`.
        if (!(event.getConfig().getSpec() instanceof ManagedConfig config)) {
            return;
        }
        for (var aspect : TravailAspect.values()) {
            // Matches by reference against the spec registered under `aspects/<id>.toml`; a
            // managed config matching no aspect is not recorded.
            if (config.definition() == TravailConfig.SPECS.get("aspects/" + aspect.id() + ".toml")) {
                LOADED.put(aspect, config);
            }
        }
    }

    public static void starting(ServerStartingEvent event) {
        merge(event, Registries.BIOME, PRESETS, POOL, "biome");
        merge(event, Registries.STRUCTURE, STRUCTURE_PRESETS, STRUCTURE_POOL, "structure");
        // Runs after both merges, so it follows the biome and the structure updates alike.
        RequirementPools.invalidate();
    }

    /// 一类预设（群系或结构）按其注册表合入各方面的池。
    private static <T> void merge(ServerStartingEvent event, ResourceKey<? extends Registry<T>> key,
                                  List<Preset> all, String pool, String kind) {
        // `registryOrThrow` throws if the server has no registry for this key.
        Registry<T> registry = event.getServer().registryAccess().registryOrThrow(key);
        var namespaces = new HashSet<String>();
        // A preset counts as installed when any registered entry uses its namespace.
        registry.keySet().forEach(id -> namespaces.add(id.getNamespace()));
        // `ResourceLocation.parse` throws on a malformed id, so every preset id must be a valid
        // resource location.
        var exists = (Predicate<String>) id ->
                registry.containsKey(ResourceLocation.parse(id));
        for (var entry : LOADED.entrySet()) {
            // A preset applies to an aspect only if its namespace occurs in the registry and it
            // lists ids for that aspect.
            var presets = all.stream()
                    .filter(preset -> namespaces.contains(preset.namespace()))
                    .filter(preset -> !preset.biomes().apply(entry.getKey()).isEmpty())
                    .toList();
            if (presets.isEmpty()) continue;
            // The update callback reports whether any preset changed the config; OR-ing means one
            // merged preset is enough to return true.
            entry.getValue().update(config -> {
                var changed = false;
                for (var preset : presets) {
                    // `present` is passed as true because the namespace filter above has already
                    // established that the preset is installed.
                    changed |= apply(config, pool, kind, preset.biomes().apply(entry.getKey()),
                            preset.marker(), true, exists);
                }
                return changed;
            });
        }
    }

    /// 群系或结构池合入；预设在其命名空间出现于对应注册表时自动触发。
    public static boolean apply(CommentedConfig config, String pool, String kind, List<String> preset,
                                String marker, boolean present, Predicate<String> exists) {
        // Forwards unchanged, but note that `kind` moves from third to sixth position in the
        // delegate's parameter list.
        return ExplorationPresetEntries.apply(config, pool, preset, marker, kind, present, exists);
    }

    private BiomeCompatDefaults() {}
}
