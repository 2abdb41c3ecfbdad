// Stand-in for Minecraft's LevelCallback: only what this mod calls.
package net.minecraft.world.level.entity;

/** The level's side of its entity storage: told when an entity starts and stops being tracked. */
public interface LevelCallback<T> {
    void onTrackingStart(T entity);

    void onTrackingEnd(T entity);
}
