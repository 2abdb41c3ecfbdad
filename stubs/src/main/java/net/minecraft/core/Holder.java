// Stand-in for Minecraft's Holder: a registered value with its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    boolean isBound();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceLocation id) { return unwrapKey().map(key -> key.location().equals(id)).orElse(false); }

    default boolean is(ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }

    /** Whether the registry's loaded tag holds this entry; a direct holder is in no tag. */
    default boolean is(net.minecraft.tags.TagKey<T> tag) { return false; }

    default String getRegisteredName() { return unwrapKey().map(key -> key.location().toString()).orElse("[unregistered]"); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean isBound() { return true; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    /** The holder a registry hands out for each of its entries. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private java.util.Set<net.minecraft.tags.TagKey<T>> tags = java.util.Set.of();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        @Override public T value() { return value; }
        @Override public boolean isBound() { return true; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public boolean is(net.minecraft.tags.TagKey<T> tag) { return tags.contains(tag); }
        /** The tags that hold this entry, set when the registry's tags are loaded. */
        public void bindTags(java.util.Collection<net.minecraft.tags.TagKey<T>> tags) { this.tags = java.util.Set.copyOf(tags); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
        // By key, so a mod's deferred holder and the registry's reference find the same map entry.
        @Override public boolean equals(Object other) { return this == other || other instanceof Holder<?> holder && holder.unwrapKey().map(key::equals).orElse(false); }
        @Override public int hashCode() { return key.hashCode(); }
    }
}
