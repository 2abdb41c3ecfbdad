// Stand-in for Minecraft's VanillaRegistries: the vanilla biomes, structures and enchantments a new world's server holds.
package net.minecraft.data.registries;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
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
    private static final List<String> ENCHANTMENTS = List.of("aqua_affinity", "bane_of_arthropods", "binding_curse",
            "blast_protection", "breach", "channeling", "density", "depth_strider", "efficiency", "feather_falling",
            "fire_aspect", "fire_protection", "flame", "fortune", "frost_walker", "impaling", "infinity", "knockback",
            "looting", "loyalty", "luck_of_the_sea", "lure", "mending", "multishot", "piercing", "power",
            "projectile_protection", "protection", "punch", "quick_charge", "respiration", "riptide", "sharpness",
            "silk_touch", "smite", "soul_speed", "sweeping_edge", "swift_sneak", "thorns", "unbreaking",
            "vanishing_curse", "wind_burst");

    public static RegistryAccess createAccess() {
        return RegistryAccess.of(List.of(registry(Registries.BIOME, BIOMES, Biome::new),
                registry(Registries.STRUCTURE, STRUCTURES, Structure::new),
                registry(Registries.ENCHANTMENT, ENCHANTMENTS, Enchantment::new)));
    }

    private static <T> Registry<?> registry(ResourceKey<Registry<T>> key, List<String> ids, Supplier<T> factory) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        ids.forEach(id -> registry.register(ResourceLocation.withDefaultNamespace(id), factory.get()));
        return registry;
    }

    private VanillaRegistries() {}
}
