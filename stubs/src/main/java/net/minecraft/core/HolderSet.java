// Stand-in for Minecraft's HolderSet: a set of registry entries; the stand-in has only the tag-named kind.
package net.minecraft.core;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    /** The tag that names this set, if it is one. */
    Optional<TagKey<T>> unwrapKey();

    Stream<Holder<T>> stream();

    /** A tag's set, without its members (a predicate's set, tested through the entry's own tags). */
    static <T> Named<T> named(TagKey<T> key) { return new Named<>(key, List.of()); }

    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public Stream<Holder<T>> stream() { return contents.stream(); }
    }
}
