// Stand-in for Minecraft's ServerChunkCache: the chunks a level has loaded.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    /** The chunk if it is loaded, else null; never loads one. */
    public LevelChunk getChunkNow(int x, int z) { return chunks.get(ChunkPos.asLong(x, z)); }

    /** Host side: the loaded chunks. */
    Map<Long, LevelChunk> chunks() { return chunks; }
}
