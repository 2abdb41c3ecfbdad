// Stand-in for Minecraft's EntityTickList: the entities a level ticks, safe to change while it iterates.
package net.minecraft.world.level.entity;

import java.util.function.Consumer;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.world.entity.Entity;

public class EntityTickList {
    private Int2ObjectMap<Entity> active = new Int2ObjectLinkedOpenHashMap<>();
    private Int2ObjectMap<Entity> passive = new Int2ObjectLinkedOpenHashMap<>();
    private Int2ObjectMap<Entity> iterated;

    // A change while iterating goes to a copy, so the loop keeps its map.
    private void ensureActiveIsNotIterated() {
        if (iterated == active) {
            passive.clear();
            passive.putAll(active);
            Int2ObjectMap<Entity> swap = active;
            active = passive;
            passive = swap;
        }
    }

    public void add(Entity entity) {
        ensureActiveIsNotIterated();
        active.put(entity.getId(), entity);
    }

    public void remove(Entity entity) {
        ensureActiveIsNotIterated();
        active.remove(entity.getId());
    }

    public boolean contains(Entity entity) { return active.containsKey(entity.getId()); }

    public void forEach(Consumer<Entity> action) {
        if (iterated != null) throw new UnsupportedOperationException("Only one concurrent iteration supported");
        iterated = active;
        try {
            for (Entity entity : active.values()) action.accept(entity);
        } finally {
            iterated = null;
        }
    }
}
