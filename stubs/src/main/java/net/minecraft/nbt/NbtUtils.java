// Stand-in for Minecraft's NbtUtils: only what this mod calls (a UUID as four ints, as CompoundTag stores it).
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {
    public static IntArrayTag createUUID(UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** The tag must hold exactly four ints. */
    public static UUID loadUUID(Tag tag) {
        int[] parts = ((IntArrayTag) tag).getAsIntArray();
        if (parts.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + parts.length + ".");
        return new UUID((long) parts[0] << 32 | parts[1] & 0xFFFFFFFFL, (long) parts[2] << 32 | parts[3] & 0xFFFFFFFFL);
    }

    private NbtUtils() {}
}
