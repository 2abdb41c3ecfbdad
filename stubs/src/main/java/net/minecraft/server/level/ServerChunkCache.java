// Stand-in for Minecraft's ServerChunkCache: the chunks a level has loaded and its chunk map (entity tracking).
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    public final ChunkMap chunkMap;

    ServerChunkCache(ServerLevel level) { this.chunkMap = new ChunkMap(level); }

    /** The chunk if it is loaded, else null; never loads one. */
    public LevelChunk getChunkNow(int x, int z) { return chunks.get(ChunkPos.asLong(x, z)); }

    /** To the entity's trackers and the entity itself; the stand-in host has no vanilla connections, so nothing is sent. */
    public void broadcastAndSend(Entity entity, Packet<?> packet) {
    }

    /** Host side: the loaded chunks. */
    Map<Long, LevelChunk> chunks() { return chunks; }
}
