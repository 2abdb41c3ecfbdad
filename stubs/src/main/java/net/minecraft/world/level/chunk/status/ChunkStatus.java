// Stand-in for Minecraft's ChunkStatus: only the full status the mod asks for; the host has no world generation.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {}
}
