// Stand-in for Placebo's DynamicHolder: a reference by id to an entry of a reloadable registry, bound once the entry exists.
package dev.shadowsoffire.placebo.reload;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class DynamicHolder<T> {
    private final Map<ResourceLocation, T> registry;
    private final ResourceLocation id;

    public DynamicHolder(Map<ResourceLocation, T> registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    public boolean isBound() { return id != null && registry.containsKey(id); }

    public T get() {
        if (!isBound()) throw new IllegalStateException("Unbound holder: " + id);
        return registry.get(id);
    }
}
