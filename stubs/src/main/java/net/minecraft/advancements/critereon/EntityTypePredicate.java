// Stand-in for Minecraft's EntityTypePredicate: an entity type check against a set of types (a tag here).
package net.minecraft.advancements.critereon;

import net.minecraft.core.HolderSet;
import net.minecraft.world.entity.EntityType;

public record EntityTypePredicate(HolderSet<EntityType<?>> types) {
    public static EntityTypePredicate of(net.minecraft.tags.TagKey<EntityType<?>> tag) { return new EntityTypePredicate(HolderSet.named(tag)); }

    public boolean matches(EntityType<?> type) {
        return types.unwrapKey().filter(type::is).isPresent();
    }
}
