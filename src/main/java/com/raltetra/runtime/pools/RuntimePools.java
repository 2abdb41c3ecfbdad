package com.raltetra.runtime.pools;

import com.raltetra.common.weighted.WeightedEntry;
import com.raltetra.config.TravailConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Effect pools the runtime reads on hot paths, parsed from the config once and kept until a config
 * reload invalidates them (ConfigReloadCoordinator).
 */
public final class RuntimePools {
    /**
     * @param maxLevels the highest level Far Reach Witness may raise each listed effect to, from
     *     far_reach.toml travail.witness.positiveEffects ("effect|max_level|weight"); unlisted
     *     effects use travail.witness.fallbackMaxLevel
     * @param levelBonusBlacklist effects the Far Reach Witness level bonus skips; no config entry
     *     defines such a list, so it is empty
     * @param deepValleyEffects deep_valley.toml travail.witness.positiveEffects, the weighted pool
     *     Deep Valley Witness draws its random effects from
     */
    public record Pools(Map<ResourceLocation, Integer> maxLevels, Set<ResourceLocation> levelBonusBlacklist,
                        List<Effect> deepValleyEffects) {}

    /** One "effect|max_level|weight" line of a positiveEffects pool. */
    public record Effect(ResourceLocation id, int maxLevel, int weight) implements WeightedEntry {}

    private static volatile Pools current;

    public static Pools current() {
        Pools pools = current;
        if (pools == null) current = pools = build();
        return pools;
    }

    public static void invalidate() {
        current = null;
    }

    private static Pools build() {
        Map<ResourceLocation, Integer> maxLevels = new HashMap<>();
        for (Effect effect : effects(TravailConfig.FAR_WITNESS_POSITIVE_EFFECTS.get())) maxLevels.put(effect.id(), effect.maxLevel());
        return new Pools(Map.copyOf(maxLevels), Set.of(), effects(TravailConfig.DEEP_VALLEY.deepValleyPositiveEffects().get()));
    }

    /**
     * Malformed lines (a hand-edited file) are skipped, and a repeated id keeps its first line.
     * Ids need not be registered: an absent mod's effect simply never arrives.
     */
    private static List<Effect> effects(List<? extends String> lines) {
        Map<ResourceLocation, Effect> effects = new LinkedHashMap<>();
        for (String line : lines) {
            String[] parts = line.split("\\|", -1);
            if (parts.length != 3) continue;
            ResourceLocation id = ResourceLocation.tryParse(parts[0].trim());
            if (id == null) continue;
            try {
                // The spec's range for a level is 1 to 255.
                effects.putIfAbsent(id, new Effect(id, Math.max(1, Math.min(255, Integer.parseInt(parts[1].trim()))),
                        Integer.parseInt(parts[2].trim())));
            } catch (NumberFormatException malformed) {
                // Skipped like any other malformed line.
            }
        }
        return List.copyOf(effects.values());
    }

    private RuntimePools() {
    }
}
