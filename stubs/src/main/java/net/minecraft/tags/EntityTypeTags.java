// Stand-in for Minecraft's EntityTypeTags: the vanilla entity type tags the mod names, with their vanilla members among the host's types.
package net.minecraft.tags;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public interface EntityTypeTags {
    TagKey<EntityType<?>> UNDEAD = tag("undead");
    TagKey<EntityType<?>> SENSITIVE_TO_SMITE = tag("sensitive_to_smite");
    TagKey<EntityType<?>> SENSITIVE_TO_BANE_OF_ARTHROPODS = tag("sensitive_to_bane_of_arthropods");
    TagKey<EntityType<?>> SENSITIVE_TO_IMPALING = tag("sensitive_to_impaling");

    /** The vanilla data pack's members of each tag above, by entity type id. */
    Map<TagKey<EntityType<?>>, List<String>> VANILLA = Map.of(
            UNDEAD, List.of("zombie", "skeleton"),
            SENSITIVE_TO_SMITE, List.of("zombie", "skeleton"),
            SENSITIVE_TO_BANE_OF_ARTHROPODS, List.of(),
            SENSITIVE_TO_IMPALING, List.of());

    private static TagKey<EntityType<?>> tag(String id) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id));
    }
}
