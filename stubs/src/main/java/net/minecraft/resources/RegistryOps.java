// Stand-in for Minecraft's RegistryOps: only the codec field that reads a registry's lookup from the ops.
package net.minecraft.resources;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;

public final class RegistryOps {
    public static <E, O> RecordCodecBuilder<O, HolderGetter<E>> retrieveGetter(ResourceKey<? extends Registry<? extends E>> key) {
        return new RecordCodecBuilder<>();
    }

    private RegistryOps() {}
}
