// Stand-in for Minecraft's TransientEntitySectionManager: only what this mod calls.
package net.minecraft.world.level.entity;

import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;

/** The client level's entities in sections and a lookup; tells the level when one starts and stops being tracked. */
public class TransientEntitySectionManager<T extends EntityAccess> {
    private final LevelCallback<T> callbacks;
    private final EntityLookup<T> entityStorage = new EntityLookup<>();
    private final EntitySectionStorage<T> sectionStorage;

    public TransientEntitySectionManager(Class<T> entityClass, LevelCallback<T> callbacks) {
        this.callbacks = callbacks;
        this.sectionStorage = new EntitySectionStorage<>(entityClass);
    }

    public void addEntity(T entity) {
        // The entity stays filed under the section it was added in, since this callback has no
        // move handling, unlike Minecraft's, which refiles it.
        long key = SectionPos.asLong(entity.blockPosition());
        EntitySection<T> section = sectionStorage.getOrCreateSection(key);
        section.add(entity);
        entity.setLevelCallback(new Callback(entity, key, section));
        entityStorage.add(entity);
        // Only tracking start is reported; Minecraft also reports creation and, for ticking
        // entities or sections, ticking start.
        callbacks.onTrackingStart(entity);
    }

    public EntityLookup<T> getEntityGetter() { return entityStorage; }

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
            entityStorage.remove(entity);
            entity.setLevelCallback(EntityInLevelCallback.NULL);
        }
    }
}
