// Stand-in for Minecraft's BiomeTags: the vanilla biome tags the mod names, with their vanilla members.
package net.minecraft.tags;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public interface BiomeTags {
    TagKey<Biome> IS_NETHER = TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("is_nether"));

    /** The vanilla data pack's members of each tag above, by biome id. */
    Map<TagKey<Biome>, List<String>> VANILLA = Map.of(
            IS_NETHER, List.of("nether_wastes", "soul_sand_valley", "crimson_forest", "warped_forest", "basalt_deltas"));
}
