package com.raltetra.journey;

import com.raltetra.TravailAspect;
import com.raltetra.common.weighted.WeightedEntry;
import com.raltetra.config.TravailConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * The biome and structure pools each aspect's requirements are drawn from, built from the config
 * once and kept until a config change invalidates them.
 */
public final class RequirementPools {
    /** DISABLED: nothing is drawn (no entries or a draw count of 0); INVALID: entries exist but none can be used. */
    public enum Status { READY, DISABLED, INVALID }

    /** One pool line: the id, its "@" label key and its draw weight. */
    public record Entry(ResourceLocation id, String label, int weight) implements WeightedEntry {}

    /** count is how many distinct entries a theme draws: the configured count, at most the pool's size. */
    public record Pool(List<Entry> entries, int count, Status status) {}

    public record AspectPools(Pool biomes, Pool structures) {}

    public record Snapshot(Map<TravailAspect, AspectPools> aspects) {}

    private static volatile Snapshot current;

    public static Snapshot current(ServerPlayer player) {
        Snapshot snapshot = current;
        if (snapshot == null) current = snapshot = build(player.getServer().registryAccess());
        return snapshot;
    }

    public static void invalidate() {
        current = null;
    }

    private static Snapshot build(RegistryAccess registries) {
        Registry<?> biomes = registries.registryOrThrow(Registries.BIOME);
        Registry<?> structures = registries.registryOrThrow(Registries.STRUCTURE);
        Map<TravailAspect, AspectPools> aspects = new EnumMap<>(TravailAspect.class);
        for (TravailAspect aspect : TravailAspect.values()) {
            aspects.put(aspect, new AspectPools(
                    pool(TravailConfig.BIOME_POOLS.get(aspect).get(), biomes, TravailConfig.BIOME_DRAW_COUNT.get()),
                    pool(TravailConfig.STRUCTURE_POOLS.get(aspect).get(), structures, TravailConfig.STRUCTURE_DRAW_COUNT.get())));
        }
        return new Snapshot(Map.copyOf(aspects));
    }

    /** Lines whose id is not registered (e.g. of an absent mod) or repeats an earlier one are skipped. */
    private static Pool pool(List<? extends String> lines, Registry<?> registry, int draws) {
        if (lines.isEmpty() || draws == 0) return new Pool(List.of(), 0, Status.DISABLED);
        List<Entry> entries = new ArrayList<>();
        Set<ResourceLocation> seen = new HashSet<>();
        for (String line : lines) {
            String[] parts = line.split("\\|", -1);
            ResourceLocation id = ResourceLocation.tryParse(parts[0].trim());
            if (id == null || !registry.containsKey(id) || !seen.add(id)) continue;
            entries.add(new Entry(id, parts[1].trim().substring(1), Integer.parseInt(parts[2].trim())));
        }
        if (entries.isEmpty()) return new Pool(List.of(), 0, Status.INVALID);
        return new Pool(List.copyOf(entries), Math.min(draws, entries.size()), Status.READY);
    }

    private RequirementPools() {
    }
}
