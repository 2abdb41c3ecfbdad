// Stand-in for Minecraft's HolderSet: a set of registry entries; the stand-in has only the tag-named kind.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    /** The tag that names this set, if it is one. */
    Optional<TagKey<T>> unwrapKey();

    static <T> Named<T> named(TagKey<T> key) { return new Named<>(key); }

    record Named<T>(TagKey<T> key) implements HolderSet<T> {
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
    }
}
