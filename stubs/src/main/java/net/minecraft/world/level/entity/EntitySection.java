// Stand-in for Minecraft's EntitySection: the entities filed under one 16-block section.
package net.minecraft.world.level.entity;

import java.util.stream.Stream;

import net.minecraft.util.ClassInstanceMultiMap;

/**
 * Holds one section's entities; unlike Minecraft's, it tracks no visibility status.
 */
public class EntitySection<T extends EntityAccess> {
    private final ClassInstanceMultiMap<T> storage;

    public EntitySection(Class<T> type) { this.storage = new ClassInstanceMultiMap<>(type); }

    public void add(T entity) { storage.add(entity); }

    public boolean remove(T entity) { return storage.remove(entity); }

    public Stream<T> getEntities() { return storage.getAllInstances().stream(); }

    public boolean isEmpty() { return storage.isEmpty(); }
}
