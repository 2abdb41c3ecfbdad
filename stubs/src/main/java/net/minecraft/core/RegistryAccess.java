// Stand-in for Minecraft's RegistryAccess: the data-driven registries a server holds, looked up by key.
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = of(List.of());

    <E> java.util.Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    /** The registry's entries, looked up by key. */
    @Override
    default <T> java.util.Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        // The lookup matches an entry by its location alone and ignores which registry the key
        // names; in the game, a key of another registry finds nothing.
        return this.<T>registry(key).map(registry -> entry -> registry.getHolder(entry.location()));
    }

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @SuppressWarnings("unchecked")
    static RegistryAccess of(List<Registry<?>> registries) {
        Map<ResourceKey<?>, Registry<?>> byKey = registries.stream().collect(Collectors.toMap(Registry::key, Function.identity()));
        return new RegistryAccess() {
            @Override
            public <E> java.util.Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return java.util.Optional.ofNullable((Registry<E>) byKey.get(key));
            }
        };
    }
}
