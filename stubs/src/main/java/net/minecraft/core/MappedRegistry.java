// Stand-in for Minecraft's MappedRegistry: ids and values in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        holders.put(id, new Holder.Reference<>(ResourceKey.create(key, id), value));
    }

    public java.util.stream.Stream<Holder.Reference<T>> holders() { return holders.values().stream(); }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(holders.get(id)); }

    @Override public Holder<T> wrapAsHolder(T value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? Holder.direct(value) : holders.get(id);
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public ResourceLocation getKey(T value) { return byValue.get(value); }
    @Override public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(id -> ResourceKey.create(key, id));
    }
    @Override public T get(ResourceLocation id) { return id == null ? null : byId.get(id); }
    @Override public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }
    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Set<ResourceLocation> keySet() { return byId.keySet(); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }

    // Used by the Deep Valley part (Underground Velvet's ore and ingot tags).
    private final Map<net.minecraft.tags.TagKey<T>, java.util.List<Holder<T>>> tags = new java.util.HashMap<>();

    /**
     * The tag's members, read once from data/<namespace>/tags/<registry>/<path>.json on the class path ("#" entries
     * name other tags); ids this registry does not hold are left out, and a tag no data file defines is empty.
     */
    public Iterable<Holder<T>> getTagOrEmpty(net.minecraft.tags.TagKey<T> tag) {
        java.util.List<Holder<T>> members = tags.get(tag);
        if (members == null) {
            java.util.Set<Holder<T>> found = new java.util.LinkedHashSet<>();
            readTag(tag.location(), found, new java.util.HashSet<>());
            members = java.util.List.copyOf(found);
            tags.put(tag, members);
        }
        return members;
    }

    private void readTag(ResourceLocation id, java.util.Set<Holder<T>> out, java.util.Set<ResourceLocation> seen) {
        // Tags come from class-path files, are read on first use and are then cached for good, not
        // reloaded from data packs. Reading one binds nothing on the holders, so Reference.is for
        // this tag does not reflect it. An id the registry lacks is dropped silently, where the
        // game fails on a missing required entry.
        if (!seen.add(id)) return;
        var json = net.minecraft.data.registries.VanillaRegistries.json(id.getNamespace(), "tags/" + key.location().getPath() + "/" + id.getPath());
        if (json == null) return;
        for (var value : json.getAsJsonArray("values")) {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (entry.startsWith("#")) readTag(ResourceLocation.parse(entry.substring(1)), out, seen);
            else getHolder(ResourceLocation.parse(entry)).ifPresent(out::add);
        }
    }
}
