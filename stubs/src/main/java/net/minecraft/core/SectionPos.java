// Stand-in for Minecraft's SectionPos: only what this mod calls.
package net.minecraft.core;

public final class SectionPos {
    /** The 16-block section holding the position, packed as Minecraft packs it (22 bits x, 20 bits y, 22 bits z). */
    public static long asLong(BlockPos pos) {
        return asLong(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 4194303L) << 42 | ((long) y & 1048575L) | ((long) z & 4194303L) << 20;
    }

    private SectionPos() {}

    // Used by the client part (the lantern light).
    public static int x(long packed) { return (int) (packed >> 42); }

    public static int y(long packed) { return (int) (packed << 44 >> 44); }

    public static int z(long packed) { return (int) (packed << 22 >> 42); }
}
