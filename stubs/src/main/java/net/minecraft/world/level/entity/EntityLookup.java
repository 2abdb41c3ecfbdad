// Stand-in for Minecraft's EntityLookup: the visible entities by id and by UUID.
package net.minecraft.world.level.entity;

import java.util.Map;
import java.util.UUID;

import com.google.common.collect.Maps;
import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

public class EntityLookup<T extends EntityAccess> {
    private final Int2ObjectMap<T> byId = new Int2ObjectLinkedOpenHashMap<>();
    private final Map<UUID, T> byUuid = Maps.newHashMap();

    public Iterable<T> getAllEntities() { return byId.values(); }

    /**
     * A duplicate UUID replaces the earlier entity here; Minecraft logs a warning and keeps the
     * first.
     */
    public void add(T entity) {
        byUuid.put(entity.getUUID(), entity);
        byId.put(entity.getId(), entity);
    }

    public void remove(T entity) {
        byUuid.remove(entity.getUUID());
        byId.remove(entity.getId());
    }

    public T getEntity(int id) { return byId.get(id); }

    public T getEntity(UUID uuid) { return byUuid.get(uuid); }
}
