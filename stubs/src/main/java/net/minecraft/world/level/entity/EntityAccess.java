// Stand-in for Minecraft's EntityAccess: only what this mod calls.
package net.minecraft.world.level.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;

/** What the level's entity storage needs of an entity. */
public interface EntityAccess {
    int getId();
    UUID getUUID();
    BlockPos blockPosition();
    void setLevelCallback(EntityInLevelCallback callback);
}
