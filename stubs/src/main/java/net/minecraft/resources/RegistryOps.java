// Stand-in for Minecraft's RegistryOps: only the codec field that reads a registry's lookup from the ops.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;

public final class RegistryOps {
    /** The stand-in decodes plain JSON, whose ops carry no registry lookup: the field fails, as it does with plain ops. */
    public static <E, O> RecordCodecBuilder<O, HolderGetter<E>> retrieveGetter(ResourceKey<? extends Registry<? extends E>> key) {
        return new RecordCodecBuilder<>(object -> DataResult.error(() -> "Not a registry ops: no lookup for " + key));
    }

    private RegistryOps() {}
}
