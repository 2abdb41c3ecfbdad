package com.raltetra.compat.maidspell;

import com.raltetra.TravailAspect;
import com.raltetra.config.TravailConfig;
import com.raltetra.journey.RequirementPools;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * Default exploration pool entries for MaidSpell's structures.
 *
 * <p>{@link #starting} appends a {@code @structure.<name>} line for each
 * registered structure of an aspect to that aspect's structure pool — once,
 * marked in the config — unless the pool already has a line for it.
 */
public final class MaidSpellStructureDefaults {

    /** MaidSpell structures an exploration destination should offer by default. */
    public static List<String> structures(TravailAspect aspect) {
        // Each id is checked against the structure registry before use.
        return switch (aspect) {
            case FLOURISHING -> List.of(
                    "touhou_little_maid_spell:hidden_cherry_tree",
                    "touhou_little_maid_spell:elven_realm");
            case UNDERWORLD -> List.of(
                    "touhou_little_maid_spell:fallen_sanctum");
            default -> List.of();
        };
    }

    /** One-shot markers, saved from {@link #starting}. */
    private static final Map<TravailAspect, ModConfigSpec.BooleanValue> ADDED =
            new EnumMap<>(TravailAspect.class);

    public static void define(ModConfigSpec.Builder builder, TravailAspect aspect) {
        // Only aspects with defaults get a marker, so ADDED holds nothing for other aspects.
        if (!structures(aspect).isEmpty())
            ADDED.put(aspect, builder.define(
                    "presets.exploration.maidSpellStructuresAdded", false));
    }

    public static void starting(ServerStartingEvent event) {
        Registry<Structure> registry = event.getServer().registryAccess()
                .registryOrThrow(Registries.STRUCTURE);
        ADDED.forEach((aspect, marker) -> {
            // Once set, the marker keeps a user's later removal of these lines from being undone.
            if (marker.get()) return;
            // With MaidSpell absent the structure is not in the registry, and
            // nothing is added.
            List<String> available = structures(aspect).stream()
                    .filter(id -> registry.containsKey(ResourceLocation.parse(id)))
                    .toList();
            // The marker stays unset when none are registered, so a later start with MaidSpell
            // present still adds them.
            if (available.isEmpty()) return;
            var pool = TravailConfig.STRUCTURE_POOLS.get(aspect);
            ArrayList<String> entries = new ArrayList<>(pool.get());
            for (String id : available) {
                // Respect an existing line for the structure.
                if (entries.stream().anyMatch(line ->
                        line.split("\\|", 2)[0].trim().equals(id))) continue;
                // For fallen_sanctum this adds
                // "touhou_little_maid_spell:fallen_sanctum|@structure.touhou_little_maid_spell.fallen_sanctum|1".
                entries.add(id + "|@structure." + id.replace(':', '.') + "|1");
            }
            pool.set(entries);
            // Set only after the pool is updated, then saved so the one-shot holds across
            // restarts.
            marker.set(true);
            marker.save();
        });
        // Rebuild the requirement pools from the updated config.
        RequirementPools.invalidate();
    }

    private MaidSpellStructureDefaults() {}
}
