package com.raltetra.common.weighted;

import net.minecraft.resources.ResourceLocation;

/** An id that can be drawn with the given positive weight. */
public interface WeightedEntry {
    ResourceLocation id();

    int weight();
}
