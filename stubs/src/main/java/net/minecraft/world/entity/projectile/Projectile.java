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
        return level.getEntity(ownerUUID);
    }

    // Used by the Boundless part.
    public void setOwner(Entity owner) { ownerUUID = owner == null ? null : owner.getUUID(); }

    /** Sets the motion along the direction at the given speed (the stand-in shoots without spread). */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        setDeltaMovement(new net.minecraft.world.phys.Vec3(x / length * velocity, y / length * velocity, z / length * velocity));
    }
}
