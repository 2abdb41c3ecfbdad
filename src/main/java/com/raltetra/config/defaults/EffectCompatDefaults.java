/*
 * Adds beneficial status effect ids from compatibility presets to the positive-effects pool of the
 * FAR_REACH and DEEP_VALLEY aspect configs. Markers are defined per preset and aspect in `define`,
 * `loaded` captures those two aspects' configs, and `starting` merges at server start. Presets are
 * selected by whether their namespace appears in the built-in mob effect registry. Each id must be
 * registered and in the BENEFICIAL category before `WeightedPresetEntries` writes it.
 */
package com.raltetra.config.defaults;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.raltetra.TravailAspect;
import com.raltetra.compat.CompatPresets;
import com.raltetra.config.TravailConfig;
import com.raltetra.config.storage.ConfigFilesDescription;
import com.raltetra.config.storage.ManagedConfig;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/// 旅途酬劳正面状态效果的默认互操作修改。
///
/// 只在命名空间生效时写入配置，不会在缺少 mod 时预填条目。
public final class EffectCompatDefaults {
    record Preset(String namespace, String name, List<String> farReach, List<String> deepValley) {
        /**
         * Every aspect other than these two yields an empty list, which makes `define` skip the
         * preset for that aspect.
         */
        List<String> entries(TravailAspect aspect) {
            return switch (aspect) {
                case FAR_REACH -> farReach;
                case DEEP_VALLEY -> deepValley;
                default -> List.of();
            };
        }
    }

    /**
     * Only these aspects are captured by `loaded` and updated by `starting`.
     */
    private static final List<TravailAspect> ASPECTS =
            List.of(TravailAspect.FAR_REACH, TravailAspect.DEEP_VALLEY);
    private static final List<Preset> PRESETS = CompatPresets.effects(Preset::new);

    public static final String POOL = "travail.witness.positiveEffects";
    private static final Map<TravailAspect, ManagedConfig> LOADED =
            new EnumMap<>(TravailAspect.class);

    /**
     * The key depends only on the namespace, so presets sharing a namespace share one marker. For
     * a namespace `foo` the key is `presets.witness.foo.positiveEffectsAdded`.
     */
    private static String marker(Preset preset) {
        return "presets.witness." + preset.namespace() + ".positiveEffectsAdded";
    }

    public static void define(ModConfigSpec.Builder builder, TravailAspect aspect) {
        for (var preset : PRESETS) {
            if (preset.entries(aspect).isEmpty()) continue;
            builder.comment(ConfigFilesDescription.presetMarker(preset.name(), "状态效果", "status effect"))
                    .define(marker(preset), false);
        }
    }

    public static void loaded(ModConfigEvent.Loading event) {
        if (!(event.getConfig().getSpec() instanceof ManagedConfig config)) {
            return;
        }
        for (var aspect : ASPECTS) {
            if (config.definition() == TravailConfig.SPECS.get("aspects/" + aspect.id() + ".toml")) {
                LOADED.put(aspect, config);
            }
        }
    }

    public static void starting(ServerStartingEvent event) {
        var namespaces = new HashSet<String>();
        // The built-in effect registry is read directly, unlike the server's registry access used
        // for biomes.
        BuiltInRegistries.MOB_EFFECT.keySet().forEach(id -> namespaces.add(id.getNamespace()));
        var presets = PRESETS.stream()
                .filter(preset -> namespaces.contains(preset.namespace()))
                .toList();
        // Returns early so that no config file is touched when no preset's namespace is present.
        if (presets.isEmpty()) return;
        var eligible = (Predicate<String>) id -> {
            var key = ResourceLocation.parse(id);
            // `get` is only reached after `containsKey` succeeds, so it always resolves a
            // registered effect.
            return BuiltInRegistries.MOB_EFFECT.containsKey(key) && BuiltInRegistries.MOB_EFFECT
                    .get(key).getCategory() == MobEffectCategory.BENEFICIAL;
        };
        for (var aspect : ASPECTS) {
            var file = LOADED.get(aspect);
            // An aspect whose config has not been loaded yet is skipped.
            if (file == null) continue;
            file.update(config -> {
                var changed = false;
                for (var preset : presets) {
                    changed |= apply(config, aspect, preset, true, eligible);
                }
                return changed;
            });
        }
    }

    /// 只合入通过 eligible 检查的状态效果。
    static boolean apply(CommentedConfig config, TravailAspect aspect, Preset preset,
                         boolean present, Predicate<String> eligible) {
        // `present` is true from `starting` because presets were already filtered by namespace.
        return WeightedPresetEntries.apply(config, POOL, preset.entries(aspect),
                marker(preset), present, eligible);
    }

    private EffectCompatDefaults() {}
}
