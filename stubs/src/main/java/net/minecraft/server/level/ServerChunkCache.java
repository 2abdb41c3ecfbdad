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
    private final ServerLevel level;
    public final ChunkMap chunkMap;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
    }

    /** The chunk if it is loaded, else null; never loads one. */
    public LevelChunk getChunkNow(int x, int z) { return chunks.get(ChunkPos.asLong(x, z)); }

    /** To the entity's trackers and the entity itself; the stand-in host has no vanilla connections, so nothing is sent. */
    public void broadcastAndSend(Entity entity, Packet<?> packet) {
    }

    /** Host side: the loaded chunks. */
    Map<Long, LevelChunk> chunks() { return chunks; }

    // Used by the Boundless part.
    /** Tickets keep chunks loaded; the stand-in unloads none, so they are only kept. */
    private final java.util.Set<java.util.List<Object>> tickets = new java.util.HashSet<>();
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.add(java.util.List.of(type, pos.toLong(), distance, value)); }
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.remove(java.util.List.of(type, pos.toLong(), distance, value)); }
    /** Loads the chunk on the server thread; the stand-in loads at once, so the future is done. */
    private java.util.concurrent.CompletableFuture<ChunkResult<net.minecraft.world.level.chunk.ChunkAccess>> getChunkFutureMainThread(int x, int z, net.minecraft.world.level.chunk.status.ChunkStatus status, boolean load) {
        LevelChunk chunk = load ? level.loadChunk(x, z) : getChunkNow(x, z);
        return java.util.concurrent.CompletableFuture.completedFuture(chunk == null ? ChunkResult.error("not loaded") : ChunkResult.of(chunk));
    }
}
