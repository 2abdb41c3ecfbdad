// Stand-in for Minecraft's EntityPredicate: the entity type part only.
package net.minecraft.advancements.critereon;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record EntityPredicate(Optional<EntityTypePredicate> entityType) {
    /**
     * Ignores level and position, which Minecraft's predicate checks.
     */
    public boolean matches(ServerLevel level, Vec3 position, Entity entity) {
        if (entity == null) return false;
        if (entityType.isPresent() && !entityType.get().matches(entity.getType())) return false;
        return true;
    }
}
