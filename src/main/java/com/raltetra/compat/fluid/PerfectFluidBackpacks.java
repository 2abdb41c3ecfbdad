/*
 * Static entry points that hand fluid backpack tags to FluidCopyGraph.
 */
package com.raltetra.compat.fluid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class PerfectFluidBackpacks {
    public static boolean hasReferences(Tag data) {
        return FluidCopyGraph.hasReferences(data);
    }

    public static void reserveIds(Tag data) {
        // A null or non-compound tag fails the pattern check, so the call does nothing.
        if (data instanceof CompoundTag tag) FluidCopyGraph.reserveIds(tag);
    }

    /**
     * Private so the utility class cannot be instantiated.
     */
    private PerfectFluidBackpacks() {
    }
}
