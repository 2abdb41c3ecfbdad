// Stand-in for Minecraft's ServerLevel: the entities and players in one level of the server, kept as Minecraft keeps them (entity manager with sections, tick list, chunk-map tracking).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.LevelCallback;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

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
    private final EntityTickList entityTickList = new EntityTickList();
    private final PersistentEntitySectionManager<Entity> entityManager = new PersistentEntitySectionManager<>(Entity.class, new EntityCallbacks());
    final Set<Mob> navigatingMobs = new ObjectOpenHashSet<>();
    volatile boolean isUpdatingNavigations;
    final Int2ObjectMap<PartEntity<?>> dragonParts = new Int2ObjectOpenHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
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
    @Override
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
    public boolean addFreshEntity(Entity entity) { return addEntity(entity); }

    // A removed entity, or one whose UUID is already in the level, is refused.
    private boolean addEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        return entityManager.addNewEntity(entity);
    }

    /** Host side: one tick of the level's entities, as Minecraft's tick list runs them. */
    public void tickEntities() {
        entityTickList.forEach(entity -> {
            if (!entity.isRemoved() && !entity.isPassenger()) tickNonPassenger(entity);
        });
    }

    // Each entity's tick between EntityTickEvent.Pre and Post, then its passengers'.
    public void tickNonPassenger(Entity entity) {
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        for (Entity passenger : entity.getPassengers()) tickPassenger(entity, passenger);
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle) return;
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(passenger)).isCanceled()) {
            passenger.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(passenger));
        }
        for (Entity next : passenger.getPassengers()) tickPassenger(passenger, next);
    }

    /** The stand-in keeps nothing on disk; the host calls this when the server stops. */
    public void save() {
    }

    public GameRules getGameRules() { return gameRules; }

    /** The world spawn; the stand-in generates no world, so it stays where the host sets it. */
    private BlockPos sharedSpawn = new BlockPos(0, 0, 0);

    public BlockPos getSharedSpawnPos() { return sharedSpawn; }

    public void setDefaultSpawnPos(BlockPos pos, float angle) { sharedSpawn = pos; }

    public Scoreboard getScoreboard() { return scoreboard; }

    // What the level does when its entity manager starts or stops tracking an entity.
    private final class EntityCallbacks implements LevelCallback<Entity> {
        @Override
        public void onTrackingStart(Entity entity) {
            entityTickList.add(entity);
            chunkSource.chunkMap.addEntity(entity);
            if (entity instanceof Mob mob) navigatingMobs.add(mob);
            entity.onAddedToLevel();
        }

        @Override
        public void onTrackingEnd(Entity entity) {
            entityTickList.remove(entity);
            chunkSource.chunkMap.removeEntity(entity);
            if (entity instanceof Mob mob) navigatingMobs.remove(mob);
            entity.updateDynamicGameEventListener((listener, level) -> listener.remove(level));
            entity.onRemovedFromLevel();
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, ServerLevel.this));
        }
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) { return chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null; }

    /** The entities still in the level: a removed one leaves it. */
    public Entity getEntity(int id) { return entityManager.getEntityGetter().getEntity(id); }

    /** The entity with that UUID still in the level, or null. */
    public Entity getEntity(UUID uuid) { return entityManager.getEntityGetter().getEntity(uuid); }

    /** A copy: the caller may add or remove entities while it goes through them. */
    public Iterable<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>();
        entityManager.getEntityGetter().getAllEntities().forEach(all::add);
        return all;
    }

    /** The entities in the level other than except whose position lies in the box (the stand-in's entities have no size). */
    public List<Entity> getEntities(Entity except, AABB box) { return getEntitiesOfClass(Entity.class, box, entity -> entity != except); }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entityManager.getEntityGetter().getAllEntities()) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    // Used by the Abyss part.
    /**
     * As the weather command and the Tokaido skill set it: clear for clearTime ticks, or rain (and
     * thunder) for weatherTime ticks.
     */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        getLevelData().setClearWeatherTime(clearTime);
        getLevelData().setRainTime(weatherTime);
        getLevelData().setRaining(raining);
        getLevelData().setThundering(thundering);
    }

    /** The clock, then the weather: rain that runs out stops (the stand-in never starts rain by itself). */
    @Override
    public void tickTime() {
        super.tickTime();
        var data = getLevelData();
        if (data.isRaining() && data.getRainTime() > 0 && data.getRainTime() - 1 == 0) setWeatherParameters(0, 0, false, false);
        else if (data.getRainTime() > 0) data.setRainTime(data.getRainTime() - 1);
    }

    // Used by the Boundless part.
    public boolean hasChunk(int x, int z) { return chunkSource.getChunkNow(x, z) != null; }
    /** Runs a block event on the block at the position if it is still that block. */
    public void blockEvent(BlockPos pos, net.minecraft.world.level.block.Block block, int paramA, int paramB) {
        var state = getBlockState(pos);
        if (state.is(block)) block.triggerEvent(state, this, pos, paramA, paramB);
    }
    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, java.util.function.Predicate<? super T> filter) {
        // The filter is the caller's code and may change the level: it sees the entities once they are collected.
        List<T> out = new ArrayList<>();
        for (Entity entity : entityManager.getEntityGetter().getAllEntities()) if (type.isInstance(entity) && box.contains(entity.position())) out.add(type.cast(entity));
        out.removeIf(entity -> !filter.test(entity));
        return out;
    }

    // Used by the Underworld part.
    private net.minecraft.world.level.storage.DimensionDataStorage dataStorage;

    /** The level's saved data, kept in the run folder's world/data. */
    public net.minecraft.world.level.storage.DimensionDataStorage getDataStorage() {
        if (dataStorage == null) dataStorage = new net.minecraft.world.level.storage.DimensionDataStorage(
                net.neoforged.fml.loading.FMLPaths.GAMEDIR.get().resolve("world/data"), registryAccess());
        return dataStorage;
    }

    // Used by the Abyss part (Perfect Fluid's copy).
    @Override
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() { return server.getRecipeManager(); }

    // Used by the Flourishing part (growth).
    /** As in Minecraft, setting a block loads its chunk; the block itself is kept by Level. */
    @Override
    public boolean setBlock(BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) {
        loadChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return super.setBlock(pos, state, flags);
    }

    // Used by the Boundless part (scheduled ticks held in a time-stop field).
    private final net.minecraft.world.ticks.LevelTicks<net.minecraft.world.level.block.Block> blockTicks = new net.minecraft.world.ticks.LevelTicks<>();
    public net.minecraft.world.ticks.LevelTicks<net.minecraft.world.level.block.Block> getBlockTicks() { return blockTicks; }
    @Override
    public void scheduleTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
        blockTicks.schedule(new net.minecraft.world.ticks.ScheduledTick<>(block, pos.immutable(), getGameTime() + delay, nextSubTickCount()));
    }
    /** Host side: the block ticks due now, as Minecraft runs them in the level's tick (up to 65536). */
    public void tickBlocks() { blockTicks.tick(getGameTime(), 65536, this::tickBlock); }
    // A tick runs only if the block it was scheduled for is still there.
    private void tickBlock(BlockPos pos, net.minecraft.world.level.block.Block block) {
        var state = getBlockState(pos);
        if (state.is(block)) state.tick(this, pos, random);
    }
}
