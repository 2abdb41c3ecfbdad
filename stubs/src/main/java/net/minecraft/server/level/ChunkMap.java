// Stand-in for Minecraft's ChunkMap: the entities a level tracks for its players, each with the connections that see it.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.Entity;

public class ChunkMap {
    private final Int2ObjectMap<TrackedEntity> entityMap = new Int2ObjectOpenHashMap<>();
    private final ServerLevel level;

    ChunkMap(ServerLevel level) { this.level = level; }

    /** Tracks the entity and pairs it with the level's players (the stand-in has no view distance). */
    void addEntity(Entity entity) {
        if (entityMap.containsKey(entity.getId())) return;
        TrackedEntity tracked = new TrackedEntity(entity);
        entityMap.put(entity.getId(), tracked);
        for (ServerPlayer player : level.players()) tracked.updatePlayer(player);
        if (entity instanceof ServerPlayer player) {
            for (TrackedEntity other : entityMap.values()) if (other != tracked) other.updatePlayer(player);
        }
    }

    void removeEntity(Entity entity) {
        TrackedEntity tracked = entityMap.remove(entity.getId());
        if (tracked != null) tracked.broadcastRemoved();
    }

    /** Host side: whether the entity is tracked. */
    public boolean isTracked(Entity entity) {
        TrackedEntity tracked = entityMap.get(entity.getId());
        return tracked != null && tracked.entity == entity;
    }

    class TrackedEntity {
        final ServerEntity serverEntity;
        final Entity entity;
        final Set<ServerPlayerConnection> seenBy = new HashSet<>();

        TrackedEntity(Entity entity) {
            this.entity = entity;
            this.serverEntity = new ServerEntity(entity);
        }

        void updatePlayer(ServerPlayer player) {
            if (player != entity && player.connection != null && seenBy.add(player.connection)) serverEntity.addPairing(player);
        }

        void broadcastRemoved() {
            for (ServerPlayerConnection connection : seenBy) serverEntity.removePairing(connection.getPlayer());
        }
    }
}
