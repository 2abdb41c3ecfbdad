// Stand-in for Minecraft's EntitySectionStorage: the sections that hold entities, by section position.
package net.minecraft.world.level.entity;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongAVLTreeSet;
import it.unimi.dsi.fastutil.longs.LongSortedSet;

/**
 * Makes sections on first request; unlike Minecraft's, it gives new sections no initial
 * visibility.
 */
public class EntitySectionStorage<T extends EntityAccess> {
    private final Class<T> entityClass;
    private final Long2ObjectMap<EntitySection<T>> sections = new Long2ObjectOpenHashMap<>();
    private final LongSortedSet sectionIds = new LongAVLTreeSet();

    public EntitySectionStorage(Class<T> entityClass) { this.entityClass = entityClass; }

    public EntitySection<T> getOrCreateSection(long key) {
        EntitySection<T> section = sections.get(key);
        if (section == null) {
            section = new EntitySection<>(entityClass);
            sections.put(key, section);
            sectionIds.add(key);
        }
        return section;
    }

    public void remove(long key) {
        sections.remove(key);
        sectionIds.remove(key);
    }
}
