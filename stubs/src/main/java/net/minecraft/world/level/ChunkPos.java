// Stand-in for Minecraft's ChunkPos: only what this mod calls.
package net.minecraft.world.level;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public static long asLong(net.minecraft.core.BlockPos pos) { return asLong(pos.getX() >> 4, pos.getZ() >> 4); }

    public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }

    public static int getX(long packed) { return (int) (packed & 0xFFFFFFFFL); }

    public static int getZ(long packed) { return (int) (packed >>> 32 & 0xFFFFFFFFL); }

    public long toLong() { return asLong(x, z); }

    // Used by the Boundless part.
    @Override public boolean equals(Object other) { return other instanceof ChunkPos pos && pos.x == x && pos.z == z; }
    /**
     * Hashes the packed long, unlike Minecraft's own formula, so hashes differ from the game's.
     */
    @Override public int hashCode() { return Long.hashCode(toLong()); }
}
