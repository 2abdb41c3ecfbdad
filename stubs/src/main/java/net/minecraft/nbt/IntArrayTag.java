// Stand-in for Minecraft's IntArrayTag: only what this mod calls.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public Tag copy() { return new IntArrayTag(data.clone()); }
    /**
     * Prints [1, 2], not the game's SNBT [I;1,2].
     */
    @Override public String getAsString() { return Arrays.toString(data); }
    @Override public String toString() { return getAsString(); }
    @Override public boolean equals(Object other) { return other instanceof IntArrayTag tag && Arrays.equals(tag.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
