// Stand-in for Minecraft's ClassInstanceMultiMap: instances kept in one list and, lazily, one list per class asked for.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Unlike Minecraft's class, this stub does not extend AbstractCollection, so it has no iterator,
 * size or contains.
 */
public class ClassInstanceMultiMap<T> {
    private final Map<Class<?>, List<T>> byClass = new HashMap<>();
    private final Class<T> baseClass;
    private final List<T> allInstances = new ArrayList<>();

    public ClassInstanceMultiMap(Class<T> baseClass) {
        this.baseClass = baseClass;
        this.byClass.put(baseClass, this.allInstances);
    }

    public boolean add(T value) {
        boolean added = false;
        for (Map.Entry<Class<?>, List<T>> entry : byClass.entrySet()) {
            if (entry.getKey().isInstance(value)) added |= entry.getValue().add(value);
        }
        return added;
    }

    public boolean remove(Object value) {
        boolean removed = false;
        for (Map.Entry<Class<?>, List<T>> entry : byClass.entrySet()) {
            if (entry.getKey().isInstance(value)) removed |= entry.getValue().remove(value);
        }
        return removed;
    }

    @SuppressWarnings("unchecked")
    public <S> Collection<S> find(Class<S> type) {
        if (!baseClass.isAssignableFrom(type)) throw new IllegalArgumentException("Don't know how to search for " + type);
        List<? extends T> list = byClass.computeIfAbsent(type, key -> allInstances.stream().filter(key::isInstance).collect(Collectors.toList()));
        return (Collection<S>) Collections.unmodifiableCollection(list);
    }

    /**
     * This is a live read-only view that later adds change, whereas Minecraft returns an immutable
     * copy.
     */
    public List<T> getAllInstances() { return Collections.unmodifiableList(allInstances); }

    public boolean isEmpty() { return allInstances.isEmpty(); }
}
