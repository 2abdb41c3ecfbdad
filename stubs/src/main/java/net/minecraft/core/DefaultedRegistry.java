// Stand-in for Minecraft's DefaultedRegistry: an unknown id gives the default entry.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> extends MappedRegistry<T> {
    private final ResourceLocation defaultId;

    public DefaultedRegistry(String defaultId, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultId = ResourceLocation.parse(defaultId);
    }

    public ResourceLocation getDefaultKey() { return defaultId; }

    @Override public T get(ResourceLocation id) {
        T value = super.get(id);
        return value != null ? value : super.get(defaultId);
    }

    @Override public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(super.get(id)); }
}
