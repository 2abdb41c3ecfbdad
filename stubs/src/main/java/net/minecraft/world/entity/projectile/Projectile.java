// Stand-in for Minecraft's Projectile: an entity with an owner, kept by its UUID.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** The owner, or null when it has none or it is not in the level. */
    public Entity getOwner() {
        if (ownerUUID == null || !(level() instanceof ServerLevel level)) return null;
        for (Entity entity : level.getAllEntities()) if (entity.getUUID().equals(ownerUUID)) return entity;
        return null;
    }
}
