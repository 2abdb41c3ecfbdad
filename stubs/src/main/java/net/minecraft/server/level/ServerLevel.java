// Stand-in for Minecraft's ServerLevel: the entities and players in one level of the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final Holder<Biome> defaultBiome;

    public ServerLevel(MinecraftServer server, RegistryAccess registries) {
        super(false, registries);
        this.server = server;
        this.defaultBiome = registries.registryOrThrow(Registries.BIOME).getHolder(ResourceLocation.withDefaultNamespace("plains")).orElseThrow();
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    /** Host side: the chunk, loaded (with the default biome, plains) if it was not. */
    public LevelChunk loadChunk(int x, int z) {
        LevelChunk chunk = chunkSource.getChunkNow(x, z);
        if (chunk == null) {
            chunk = new LevelChunk(new ChunkPos(x, z), defaultBiome);
            chunkSource.chunks().put(ChunkPos.asLong(x, z), chunk);
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this));
        }
        return chunk;
    }

    /** The biome at the position: its chunk's, or the default where no chunk is loaded. */
    public Holder<Biome> getBiome(BlockPos pos) {
        LevelChunk chunk = chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? defaultBiome : chunk.getBiome();
    }

    /** Host side: places a structure start in the chunk of its first piece and references it from every chunk it covers. */
    public void placeStructure(Structure structure, StructureStart start) {
        BoundingBox box = start.getBoundingBox();
        BoundingBox first = start.getPieces().getFirst().getBoundingBox();
        LevelChunk origin = loadChunk(first.minX() >> 4, first.minZ() >> 4);
        origin.setStartForStructure(structure, start);
        for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++)
            for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++)
                loadChunk(x, z).addReferenceForStructure(structure, origin.getPos().toLong());
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(origin, this));
    }

    public MinecraftServer getServer() { return server; }

    /** Adds a newly spawned entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        return entities.add(entity);
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) { return chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null; }

    /** The entities still in the level: a removed one leaves it. */
    public Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) if (entity.getId() == id) return entity;
        return null;
    }

    /** The entity with that UUID still in the level, or null. */
    public Entity getEntity(UUID uuid) {
        for (Entity entity : getAllEntities()) if (entity.getUUID().equals(uuid)) return entity;
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    /** The entities in the level other than except whose position lies in the box (the stand-in's entities have no size). */
    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : getAllEntities()) if (entity != except && box.contains(entity.position())) out.add(entity);
        return out;
    }

    public List<ServerPlayer> players() {
        entities.removeIf(Entity::isRemoved);
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    // Used by the Underworld part.
    private net.minecraft.world.level.storage.DimensionDataStorage dataStorage;

    /** The level's saved data, kept in the run folder's world/data. */
    public net.minecraft.world.level.storage.DimensionDataStorage getDataStorage() {
        if (dataStorage == null) dataStorage = new net.minecraft.world.level.storage.DimensionDataStorage(
                net.neoforged.fml.loading.FMLPaths.GAMEDIR.get().resolve("world/data"), registryAccess());
        return dataStorage;
    }
}
