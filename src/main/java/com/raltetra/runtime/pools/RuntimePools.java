package com.raltetra.runtime.pools;

import com.raltetra.config.TravailConfig;

import java.util.HashMap;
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
     */
    public record Pools(Map<ResourceLocation, Integer> maxLevels, Set<ResourceLocation> levelBonusBlacklist) {}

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
        return new Pools(maxLevels(TravailConfig.FAR_WITNESS_POSITIVE_EFFECTS.get()), Set.of());
    }

    /**
     * Malformed lines (a hand-edited file) are skipped, and a repeated id keeps its first level.
     * Ids need not be registered: an absent mod's effect simply never arrives.
     */
    private static Map<ResourceLocation, Integer> maxLevels(List<? extends String> lines) {
        Map<ResourceLocation, Integer> levels = new HashMap<>();
        for (String line : lines) {
            String[] parts = line.split("\\|", -1);
            if (parts.length != 3) continue;
            ResourceLocation id = ResourceLocation.tryParse(parts[0].trim());
            if (id == null) continue;
            try {
                // The spec's range for a level is 1 to 255.
                levels.putIfAbsent(id, Math.max(1, Math.min(255, Integer.parseInt(parts[1].trim()))));
            } catch (NumberFormatException malformed) {
                // Skipped like any other malformed line.
            }
        }
        return Map.copyOf(levels);
    }

    private RuntimePools() {
    }
}
