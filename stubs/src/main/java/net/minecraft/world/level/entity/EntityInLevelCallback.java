// Stand-in for Minecraft's EntityInLevelCallback: only what this mod calls.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

/** How an entity tells the storage that holds it that it left. */
public interface EntityInLevelCallback {
    EntityInLevelCallback NULL = reason -> {};

    void onRemove(Entity.RemovalReason reason);
}
