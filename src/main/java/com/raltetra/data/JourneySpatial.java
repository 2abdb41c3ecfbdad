/*
 * Works out which watched structures and biomes a position lies in, using only chunks that are
 * already loaded. loadedAt scans the structure references in the chunks around a position and
 * caches the resulting bounding boxes per chunk. biomes samples four points at the configured
 * radius and caches the result per block position. Both caches are kept per level, expire by game
 * time and are capped in size. Entries that depend on a chunk are dropped whenever that chunk
 * loads or unloads.
 */
package com.raltetra.data;

import com.raltetra.config.JourneyDetectionConfig;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "the_long_travail")
public final class JourneySpatial {
    private JourneySpatial() {}

    /**
     * One structure start that passed the checks, with the boxes used for hit tests (either its
     * piece boxes or its overall box).
     */
    private record Candidate(ResourceLocation id, List<BoundingBox> boxes) {}

    /**
     * Cached scan for one chunk; dependencies holds every chunk whose load state or structure data
     * can affect the result.
     */
    private record Entry(long until, Map<Structure, ResourceLocation> targets,
                         List<Candidate> candidates, Set<Long> dependencies) {}

    /**
     * Keyed by level identity; each inner map is created in access order, so its first key is the
     * entry used least recently.
     */
    private static final Map<ServerLevel, LinkedHashMap<Long, Entry>> CACHE = new IdentityHashMap<>();

    /**
     * Empties both the structure cache and the biome cache for every level.
     */
    public static void clear() {
        CACHE.clear();
        BIOMES.clear();
    }

    /**
     * Chunk events can arrive off the server thread, so invalidation is handed to the server when
     * needed and the caches are only modified on its thread.
     */
    private static void changed(ChunkEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            long changed = event.getChunk().getPos().toLong();
            Runnable invalidate = () -> {
                LinkedHashMap<Long, Entry> cache = CACHE.get(level);
                if (cache != null) {
                    // Drops any cached structure scan that looked at this chunk, either as a
                    // scanned neighbour or as the chunk holding a structure start.
                    cache.values().removeIf(entry -> entry.dependencies.contains(changed));
                }
                Long2ObjectLinkedOpenHashMap<BiomeSample> biomes = BIOMES.get(level);
                if (biomes != null) {
                    biomes.values().removeIf(entry -> entry.dependsOn(
                            ChunkPos.getX(changed), ChunkPos.getZ(changed)));
                }
            };
            if (level.getServer().isSameThread()) {
                invalidate.run();
            } else {
                level.getServer().execute(invalidate);
            }
        }
    }

    @SubscribeEvent
    public static void loaded(ChunkEvent.Load event) {
        changed(event);
    }

    @SubscribeEvent
    public static void unloaded(ChunkEvent.Unload event) {
        changed(event);
    }

    /**
     * Box edges are widened to long so that adding the margin near the int limits cannot wrap
     * around. For example, with HORIZONTAL 2, a box spanning x 10..20 accepts x from 8 to 22.
     */
    public static boolean contains(BoundingBox box, BlockPos pos) {
        int horizontal = JourneyDetectionConfig.HORIZONTAL.get();
        int vertical = JourneyDetectionConfig.VERTICAL.get();
        return pos.getX() >= (long) box.minX() - horizontal
                && pos.getX() <= (long) box.maxX() + horizontal
                && pos.getZ() >= (long) box.minZ() - horizontal
                && pos.getZ() <= (long) box.maxZ() + horizontal
                && pos.getY() >= (long) box.minY() - vertical
                && pos.getY() <= (long) box.maxY() + vertical;
    }

    private static List<BoundingBox> boxes(StructureStart start, ResourceLocation id) {
        // Structures listed as piece-only are tested against each piece's box, so gaps between
        // pieces don't count; all others use the single box around the whole start.
        if (JourneyDetectionConfig.PIECE_ONLY.get().contains(id.toString())) {
            return start.getPieces().stream().map(StructurePiece::getBoundingBox).toList();
        }
        return List.of(start.getBoundingBox());
    }

    static boolean matches(@Nullable StructureStart start, ResourceLocation id, BlockPos pos) {
        return start != null && start.isValid() && boxes(start, id).stream().anyMatch(box -> contains(box, pos));
    }

    public static List<ResourceLocation> loadedAt(ServerLevel level, BlockPos pos,
                                                  Map<Structure, ResourceLocation> targets) {
        if (targets.isEmpty()) {
            return List.of();
        }
        long key = ChunkPos.asLong(pos);
        long now = level.getGameTime();
        // The third constructor argument turns on access order, which the eviction at the end
        // relies on.
        LinkedHashMap<Long, Entry> cache = CACHE.computeIfAbsent(level,
                ignored -> new LinkedHashMap<>(16, .75F, true));
        Entry entry = cache.get(key);
        // An entry is rebuilt if it has expired, if game time is now earlier than the moment it
        // was built (until minus 100), or if it was built for a different target map.
        if (entry == null || now >= entry.until || now < entry.until - 100 || !entry.targets.equals(targets)) {
            List<Candidate> candidates = new ArrayList<>();
            Set<Long> dependencies = new HashSet<>();
            Map<Structure, Set<Long>> seen = new HashMap<>();
            int cx = pos.getX() >> 4;
            int cz = pos.getZ() >> 4;
            // With no horizontal margin only the position's own chunk is scanned; otherwise the 3
            // by 3 block of chunks around it is scanned, so boxes that reach across chunk borders
            // are found.
            int reach = JourneyDetectionConfig.HORIZONTAL.get() == 0 ? 0 : 1;
            for (int x = cx - reach; x <= cx + reach; x++) {
                for (int z = cz - reach; z <= cz + reach; z++) {
                    dependencies.add(ChunkPos.asLong(x, z));
                    // getChunkNow does not load or generate chunks; a chunk that isn't loaded is
                    // skipped but still recorded as a dependency, so its later load clears this
                    // entry.
                    LevelChunk origin = level.getChunkSource().getChunkNow(x, z);
                    if (origin == null) {
                        continue;
                    }
                    Map<Structure, LongSet> refs = origin.getAllReferences();
                    for (Map.Entry<Structure, ResourceLocation> target : targets.entrySet()) {
                        LongSet starts = refs.get(target.getKey());
                        if (starts == null) {
                            continue;
                        }
                        Set<Long> visited = seen.computeIfAbsent(target.getKey(), ignored -> new HashSet<>());
                        for (LongIterator iterator = starts.iterator(); iterator.hasNext(); ) {
                            long packed = iterator.nextLong();
                            // The same structure start can be referenced from several scanned
                            // chunks; seen ensures each start is looked up once per structure.
                            if (!visited.add(packed)) {
                                continue;
                            }
                            dependencies.add(packed);
                            LevelChunk chunk = level.getChunkSource().getChunkNow(
                                    ChunkPos.getX(packed), ChunkPos.getZ(packed));
                            if (chunk == null) {
                                continue;
                            }
                            StructureStart start = chunk.getStartForStructure(target.getKey());
                            if (start != null && start.isValid()) {
                                candidates.add(new Candidate(target.getValue(), boxes(start, target.getValue())));
                            }
                        }
                    }
                }
            }
            // Scans that found nothing expire after 20 ticks and scans with hits after 100. For
            // example, a hit scan at tick 1000 is reused for ticks 1000 to 1099.
            entry = new Entry(now + (candidates.isEmpty() ? 20 : 100),
                    Map.copyOf(targets), List.copyOf(candidates), Set.copyOf(dependencies));
            cache.put(key, entry);
            // Keeps at most 256 chunks per level by dropping the entry accessed least recently.
            if (cache.size() > 256) {
                cache.remove(cache.keySet().iterator().next());
            }
        }
        // A LinkedHashSet keeps the first-seen order and drops repeated ids when several starts
        // share one id.
        Set<ResourceLocation> found = new LinkedHashSet<>();
        for (Candidate candidate : entry.candidates) {
            for (BoundingBox box : candidate.boxes) {
                if (contains(box, pos)) {
                    found.add(candidate.id);
                    break;
                }
            }
        }
        return List.copyOf(found);
    }

    /**
     * Cached biome data for one exact block position: the centre biome and, once biomes has run,
     * the biomes at four probe points.
     */
    private static final class BiomeSample {
        final BlockPos pos;
        final ResourceLocation center;
        final long created;
        final int radius;
        ResourceLocation[] neighbors;

        BiomeSample(BlockPos pos, ResourceLocation center, long created, int radius) {
            this.pos = pos.immutable();
            this.center = center;
            this.created = created;
            this.radius = radius;
        }

        /**
         * Arguments are chunk coordinates. The covered span is the position plus or minus radius +
         * 2 blocks, which is the probe reach plus the 2-block margin biomes checks around each
         * probe.
         */
        boolean dependsOn(int x, int z) {
            int reach = radius + 2;
            return x >= pos.getX() - reach >> 4 && x <= pos.getX() + reach >> 4
                    && z >= pos.getZ() - reach >> 4 && z <= pos.getZ() + reach >> 4;
        }
    }

    private static final Map<ServerLevel, Long2ObjectLinkedOpenHashMap<BiomeSample>> BIOMES = new IdentityHashMap<>();

    private static BiomeSample sample(ServerLevel level, BlockPos pos, @Nullable ResourceLocation suppliedCenter) {
        Long2ObjectLinkedOpenHashMap<BiomeSample> cache = BIOMES.computeIfAbsent(level,
                ignored -> new Long2ObjectLinkedOpenHashMap<>(256));
        long key = pos.asLong();
        long now = level.getGameTime();
        int radius = JourneyDetectionConfig.BIOME_RADIUS.get();
        // Reading with getAndMoveToLast keeps the most recently used sample at the end, so
        // removeFirst evicts the oldest.
        BiomeSample sample = cache.getAndMoveToLast(key);
        // A sample is rebuilt after 100 ticks, when time has gone backwards, when the configured
        // radius changed, or when a caller supplies a different centre. A rebuilt sample starts
        // with no neighbours.
        if (sample == null || now < sample.created || now - sample.created >= 100
                || sample.radius != radius
                || (suppliedCenter != null && !suppliedCenter.equals(sample.center))) {
            // A supplied centre is stored as given instead of querying the level.
            ResourceLocation center = suppliedCenter != null ? suppliedCenter
                    : level.getBiome(pos).unwrapKey().map(ResourceKey::location).orElse(null);
            sample = new BiomeSample(pos, center, now, radius);
            cache.putAndMoveToLast(key, sample);
            if (cache.size() > 2048) {
                cache.removeFirst();
            }
        }
        return sample;
    }

    @Nullable
    public static ResourceLocation biomeAt(ServerLevel level, BlockPos pos) {
        return sample(level, pos, null).center;
    }

    public static Set<ResourceLocation> biomes(ServerLevel level, BlockPos pos,
                                                @Nullable ResourceLocation center,
                                                Set<ResourceLocation> targets) {
        if (targets.isEmpty()) {
            return Set.of();
        }
        // When the centre biome is already a target, no neighbours are probed.
        if (center != null && targets.contains(center)) {
            return Set.of(center);
        }
        int radius = JourneyDetectionConfig.BIOME_RADIUS.get();
        if (radius == 0) {
            return Set.of();
        }
        BiomeSample sample = sample(level, pos, center);
        // Neighbours are worked out once per sample; a probe whose chunks were not loaded stays
        // null until the sample is rebuilt.
        if (sample.neighbors == null) {
            sample.neighbors = new ResourceLocation[4];
            BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
            // Chunk coordinates where the probed area begins, used as the origin for the bit
            // positions below.
            int baseX = pos.getX() - radius - 2 >> 4;
            int baseZ = pos.getZ() - radius - 2 >> 4;
            int checked = 0;
            int loaded = 0;
            for (int i = 0; i < 4; i++) {
                // Probe order: index 0 is +radius on x, 1 is -radius on x, 2 is +radius on z, and
                // 3 is -radius on z.
                probe.set(pos.getX() + (i == 0 ? radius : i == 1 ? -radius : 0),
                        pos.getY(), pos.getZ() + (i == 2 ? radius : i == 3 ? -radius : 0));
                boolean ready = true;
                // A probe is read only if every chunk within 2 blocks of it is loaded; checked and
                // loaded remember each chunk's bit, so a chunk shared by two probes is looked up
                // once.
                for (int x = probe.getX() - 2 >> 4; x <= probe.getX() + 2 >> 4; x++) {
                    for (int z = probe.getZ() - 2 >> 4; z <= probe.getZ() + 2 >> 4; z++) {
                        int bit = 1 << ((x - baseX) * 3 + z - baseZ);
                        if ((checked & bit) == 0) {
                            checked |= bit;
                            if (level.getChunkSource().getChunkNow(x, z) != null) {
                                loaded |= bit;
                            }
                        }
                        if ((loaded & bit) == 0) {
                            ready = false;
                        }
                    }
                }
                if (ready) {
                    sample.neighbors[i] = level.getBiome(probe).unwrapKey()
                            .map(ResourceKey::location).orElse(null);
                }
            }
        }
        Set<ResourceLocation> found = null;
        for (ResourceLocation id : sample.neighbors) {
            if (id != null && targets.contains(id)) {
                if (found == null) {
                    found = new HashSet<>();
                }
                found.add(id);
            }
        }
        // Returns an immutable empty set on no match; otherwise a new mutable HashSet.
        return found == null ? Set.of() : found;
    }
}
