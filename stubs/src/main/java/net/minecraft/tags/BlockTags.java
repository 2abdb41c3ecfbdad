// Stand-in for Minecraft's BlockTags: the vanilla block tags the mod names, with their vanilla members.
package net.minecraft.tags;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public interface BlockTags {
    TagKey<Block> FIRE = tag("fire");

    /** The vanilla data pack's members of each tag above, by block id. */
    Map<TagKey<Block>, List<ResourceLocation>> VANILLA = Map.of(
            FIRE, List.of(ResourceLocation.withDefaultNamespace("fire"), ResourceLocation.withDefaultNamespace("soul_fire")));

    private static TagKey<Block> tag(String id) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(id));
    }
}
