// Stand-in for Minecraft's TamableAnimal: a mob that keeps the UUID of the player who tamed it (the stand-in skips Animal).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob implements OwnableEntity {
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** The owner's UUID, or null while untamed. */
    @Override
    public UUID getOwnerUUID() { return ownerUUID; }

    public void setOwnerUUID(UUID owner) { ownerUUID = owner; }

    /** The owner when it is a living entity in this level, else null. */
    @Override
    public LivingEntity getOwner() {
        if (ownerUUID == null || !(level() instanceof ServerLevel level)) return null;
        for (Entity entity : level.getAllEntities())
            if (entity instanceof LivingEntity living && ownerUUID.equals(entity.getUUID())) return living;
        return null;
    }
}
