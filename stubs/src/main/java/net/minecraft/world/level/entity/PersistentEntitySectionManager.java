// Stand-in for Minecraft's PersistentEntitySectionManager: a level's entities in sections, a lookup and the UUIDs in use; tells the level when one starts and stops being tracked.
package net.minecraft.world.level.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;

public class PersistentEntitySectionManager<T extends EntityAccess> {
    private final Set<UUID> knownUuids = new HashSet<>();
    private final LevelCallback<T> callbacks;
    private final EntityLookup<T> visibleEntityStorage = new EntityLookup<>();
    private final EntitySectionStorage<T> sectionStorage;

    public PersistentEntitySectionManager(Class<T> entityClass, LevelCallback<T> callbacks) {
        this.callbacks = callbacks;
        this.sectionStorage = new EntitySectionStorage<>(entityClass);
    }

    /** Refused when an entity with the same UUID is already in the level. */
    public boolean addNewEntity(T entity) {
        if (!knownUuids.add(entity.getUUID())) return false;
        long key = SectionPos.asLong(entity.blockPosition());
        EntitySection<T> section = sectionStorage.getOrCreateSection(key);
        section.add(entity);
        entity.setLevelCallback(new Callback(entity, key, section));
        visibleEntityStorage.add(entity);
        callbacks.onTrackingStart(entity);
        return true;
    }

    /** The visible entities. */
    public EntityLookup<T> getEntityGetter() { return visibleEntityStorage; }

    private class Callback implements EntityInLevelCallback {
        private final T entity;
        private final long key;
        private final EntitySection<T> section;

        Callback(T entity, long key, EntitySection<T> section) {
            this.entity = entity;
            this.key = key;
            this.section = section;
        }

        @Override
        public void onRemove(Entity.RemovalReason reason) {
            section.remove(entity);
            if (section.isEmpty()) sectionStorage.remove(key);
            callbacks.onTrackingEnd(entity);
            visibleEntityStorage.remove(entity);
            knownUuids.remove(entity.getUUID());
            entity.setLevelCallback(EntityInLevelCallback.NULL);
        }
    }
}
