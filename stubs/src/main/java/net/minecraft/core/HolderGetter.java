// Stand-in for Minecraft's HolderGetter: a registry's tags looked up by key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.tags.TagKey;

public interface HolderGetter<T> {
    Optional<HolderSet.Named<T>> get(TagKey<T> tag);
}
