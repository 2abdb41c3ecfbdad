/*
 * Answers two proximity questions for a server level: which target structures have a box, widened
 * by configured margins, around a block, and which target biomes lie at that block or one
 * configured radius away from it. Structure candidates are cached per level and per chunk of the
 * query for 20 or 100 game ticks. Biome samples are cached per exact block for 100 ticks. Both
 * caches evict the least recently read entry when full. Chunk load and unload events drop every
 * entry that scanned or referenced the changed chunk, so entries built while a chunk was absent
 * are rebuilt once it appears.
 */
package com.raltetra.exploration;

import com.raltetra.config.JourneyDetectionConfig;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;

/** Cached structure and biome lookups around positions, invalidated when chunks load or unload. */
@EventBusSubscriber(modid = "the_long_travail")
public final class JourneySpatial {
    /**
     * The id to report and the boxes to test for one structure start; the start matches when any
     * one of its boxes contains the position.
     */
    private record Candidate(ResourceLocation id, List<BoundingBox> boxes) {}

    /**
     * until is the game tick at which the entry expires; targets is the map it was built for, so a
     * call with different targets rebuilds it; dependencies holds every chunk scanned or
     * referenced, loaded or not.
     */
    private record Entry(long until, Map<Structure, ResourceLocation> targets,
            List<Candidate> candidates, Set<Long> dependencies) {}

    /**
     * Keyed by level identity; loadedAt builds each inner map access-ordered, so its iteration
     * starts at the least recently read chunk.
     */
    private static final Map<ServerLevel, LinkedHashMap<Long, Entry>> CACHE = new IdentityHashMap<>();

    /**
     * Empties the structure and biome caches of every level at once; later lookups rebuild from
     * the world.
     */
    public static void clear() {
        CACHE.clear();
        BIOMES.clear();
    }

    /**
     * Invalidation goes by dependency rather than by key: a structure entry is removed if the
     * changed chunk was scanned or held a referenced start, and a biome sample is removed if the
     * chunk lies inside its probe window. Events from levels that are not server levels are
     * ignored.
     */
    private static void changed(ChunkEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        long changed = event.getChunk().getPos().toLong();
        Runnable invalidate = () -> {
            var cache = CACHE.get(level);
            if (cache != null) cache.values().removeIf(entry -> entry.dependencies.contains(changed));
            var biome = BIOMES.get(level);
            if (biome != null) biome.values().removeIf(entry ->
                    entry.dependsOn(ChunkPos.getX(changed), ChunkPos.getZ(changed)));
        };
        // The caches are not concurrent, so off-thread events are handed to the server thread.
        if (level.getServer().isSameThread()) invalidate.run();
        else level.getServer().execute(invalidate);
    }

    @SubscribeEvent public static void loaded(ChunkEvent.Load event) { changed(event); }
    @SubscribeEvent public static void unloaded(ChunkEvent.Unload event) { changed(event); }

    /**
     * Widens b by the horizontal margin on X and Z and by the vertical margin on Y; the sums are
     * done in long so a margin added near the int limits cannot wrap. Example: box X 10..20 with
     * margin 3 accepts X 7..23.
     */
    public static boolean contains(BoundingBox b, BlockPos p) {
        int h = JourneyDetectionConfig.HORIZONTAL.get();
        int v = JourneyDetectionConfig.VERTICAL.get();
        return p.getX() >= b.minX() - (long) h && p.getX() <= b.maxX() + (long) h &&
                p.getZ() >= b.minZ() - (long) h && p.getZ() <= b.maxZ() + (long) h &&
                p.getY() >= b.minY() - (long) v && p.getY() <= b.maxY() + (long) v;
    }

    /**
     * Ids listed in the piece-only setting are tested against each piece's box, so space inside
     * the overall box but outside every piece does not match; other ids use the single enclosing
     * start box.
     */
    private static List<BoundingBox> boxes(StructureStart start, ResourceLocation id) {
        if (JourneyDetectionConfig.PIECE_ONLY.get().contains(id.toString()))
            return start.getPieces().stream().map(StructurePiece::getBoundingBox).toList();
        return List.of(start.getBoundingBox());
    }

    /**
     * The same widened test as loadedAt, on one start and without caching; a null or invalid start
     * never matches.
     */
    public static boolean matches(StructureStart start, ResourceLocation id, BlockPos p) {
        return start != null && start.isValid() && boxes(start, id).stream().anyMatch(b -> contains(b, p));
    }

    /**
     * Returns the distinct ids of target structures with a widened box containing p, in scan
     * order. Candidates are cached per chunk of p and reused for any block in it, so the exact box
     * test still runs on every call.
     */
    public static List<ResourceLocation> loadedAt(ServerLevel level, BlockPos p, Map<Structure, ResourceLocation> targets) {
        if (targets.isEmpty()) return List.of();
        long key = ChunkPos.asLong(p); long now = level.getGameTime();
        var cache = CACHE.computeIfAbsent(level, l -> new LinkedHashMap<>(16, .75f, true));
        var entry = cache.get(key);
        // Rebuilds when the entry is missing, expired or built for other targets, or when until
        // lies more than 100 ticks ahead, which happens only if game time moved backwards.
        // Example: a hit built at tick 500 has until 600 and is rebuilt at tick 600, or at any
        // tick below 500.
        if (entry == null || now >= entry.until || now < entry.until - 100L
                || !entry.targets.equals(targets)) {
            var candidates = new ArrayList<Candidate>();
            var dependencies = new HashSet<Long>();
            // Start chunks already handled, per structure, so a start referenced from several
            // scanned chunks yields one candidate.
            var seen = new HashMap<Structure, Set<Long>>();
            int cx = p.getX() >> 4, cz = p.getZ() >> 4;
            // With a zero horizontal margin only p's own chunk is scanned; otherwise the 3×3
            // chunks around it are scanned, so starts referenced only from a neighbouring chunk
            // are still found.
            int reach = JourneyDetectionConfig.HORIZONTAL.get() == 0 ? 0 : 1;
            for (int x = cx - reach; x <= cx + reach; x++)
                for (int z = cz - reach; z <= cz + reach; z++) {
                    // Recorded before the load check, so the entry is dropped when this chunk
                    // later loads.
                    dependencies.add(ChunkPos.asLong(x, z));
                    // getChunkNow returns null for chunks that are not loaded, so the scan never
                    // forces a load.
                    var origin = (LevelChunk) level.getChunkSource().getChunkNow(x, z);
                    if (origin == null) continue;
                    var refs = origin.getAllReferences();
                    for (var target : targets.entrySet()) {
                        var starts = refs.get(target.getKey());
                        if (starts == null) continue;
                        var visited = seen.computeIfAbsent(target.getKey(), s -> new HashSet<>());
                        for (var it = starts.iterator(); it.hasNext();) {
                            long packed = it.nextLong();
                            // A start already seen is skipped; its chunk is already among the
                            // dependencies.
                            if (!visited.add(packed)) continue;
                            // The start's own chunk is a dependency too, because loading or
                            // unloading it changes whether the start can be read.
                            dependencies.add(packed);
                            var chunk = (LevelChunk) level.getChunkSource().getChunkNow(
                                    ChunkPos.getX(packed), ChunkPos.getZ(packed));
                            if (chunk == null) continue;
                            var start = chunk.getStartForStructure(target.getKey());
                            if (start != null && start.isValid())
                                candidates.add(new Candidate(target.getValue(), boxes(start, target.getValue())));
                        }
                    }
                }
            // Misses are kept for a shorter time than hits.
            entry = new Entry(now + (candidates.isEmpty() ? 20L : 100L),
                    Map.copyOf(targets), List.copyOf(candidates), Set.copyOf(dependencies));
            cache.put(key, entry);
            // Beyond 256 entries the first key in iteration order is removed; get moved the
            // current key to the end, so this is the least recently read chunk.
            if (cache.size() > 256) cache.remove(cache.keySet().iterator().next());
        }
        // Collapses ids repeated across candidates, such as two starts of one structure or two
        // structures mapped to one id, and keeps scan order.
        var exact = new LinkedHashSet<ResourceLocation>();
        // Each candidate adds its id once, at the first of its boxes that contains p.
        for (var candidate : entry.candidates)
            for (var b : candidate.boxes) if (contains(b, p)) { exact.add(candidate.id); break; }
        return List.copyOf(exact);
    }

    // Short-lived biome samples per level, evicted oldest-first. Loading or unloading a nearby
    // chunk invalidates them through the same chunk events as structures.
    private static final Map<ServerLevel, Long2ObjectLinkedOpenHashMap<BiomeSample>> BIOMES =
            new IdentityHashMap<>();

    /**
     * center is the biome id at pos, null if that biome has no key; created is the build tick;
     * radius is the probe radius in use at build time. neighbors stays null until biomes() fills
     * its four probes, where a null slot means unknown or unkeyed.
     */
    private static final class BiomeSample {
        final BlockPos pos; final ResourceLocation center; final long created; final int radius;
        ResourceLocation[] neighbors;
        BiomeSample(BlockPos pos, ResourceLocation center, long created, int radius) {
            this.pos = pos.immutable(); this.center = center; this.created = created; this.radius = radius;
        }
        /**
         * True when chunk (x, z) overlaps pos ± (radius + 2) blocks on X and Z, the window
         * covering every chunk biomes() checks around its probes. Example: pos X 0 with radius 8
         * spans blocks -10..10, chunks -1..0.
         */
        boolean dependsOn(int x, int z) {
            int reach = radius + 2;
            return x >= (pos.getX() - reach) >> 4 && x <= (pos.getX() + reach) >> 4 &&
                    z >= (pos.getZ() - reach) >> 4 && z <= (pos.getZ() + reach) >> 4;
        }
    }

    /**
     * Looks up the sample for this exact block and moves it to the most recent end, or builds a
     * new one.
     */
    private static BiomeSample sample(ServerLevel level, BlockPos pos, ResourceLocation suppliedCenter) {
        var cache = BIOMES.computeIfAbsent(level, l -> new Long2ObjectLinkedOpenHashMap<>(256));
        long key = pos.asLong(); long now = level.getGameTime();
        int radius = JourneyDetectionConfig.BIOME_RADIUS.get();
        var sample = cache.getAndMoveToLast(key);
        // Samples are rebuilt when stale, when the configured radius changed, or when a
        // different centre is supplied.
        if (sample == null || now < sample.created || now - sample.created >= 100L
                || sample.radius != radius
                || suppliedCenter != null && !suppliedCenter.equals(sample.center)) {
            // A supplied centre is stored as given; otherwise the biome at pos is read now. A
            // rebuilt sample starts with no probes.
            ResourceLocation center = suppliedCenter != null ? suppliedCenter :
                    level.getBiome(pos).unwrapKey().map(k -> k.location()).orElse(null);
            sample = new BiomeSample(pos, center, now, radius);
            cache.putAndMoveToLast(key, sample);
            // Beyond 2048 samples the first one, the least recently read, is evicted.
            if (cache.size() > 2048) cache.removeFirst();
        }
        return sample;
    }

    /**
     * Biome id at pos, cached for up to 100 ticks; null when the biome has no registry key.
     */
    public static ResourceLocation biomeAt(ServerLevel level, BlockPos pos) {
        return sample(level, pos, null).center;
    }

    /** Targets found at the centre or at the four probes the configured radius away. */
    public static Set<ResourceLocation> biomes(ServerLevel level, BlockPos p, ResourceLocation center,
                                        Set<ResourceLocation> targets) {
        if (targets.isEmpty()) return Set.of();
        // A centre that is itself a target short-circuits the lookup: the result is that centre
        // alone, and no sample or probe is made.
        if (center != null && targets.contains(center)) return Set.of(center);
        // A zero radius checks only the centre.
        int r = JourneyDetectionConfig.BIOME_RADIUS.get();
        if (r == 0) return Set.of();
        // Passing the caller's centre rebuilds any sample holding a different one, so probes
        // cached under one centre are not reused for another.
        var s = sample(level, p, center);
        // Probes run once per sample; unknown probes are retried only after the sample is rebuilt,
        // which happens when it ages out or when loading one of its chunks removes it through
        // dependsOn.
        if (s.neighbors == null) {
            s.neighbors = new ResourceLocation[4];
            var q = new BlockPos.MutableBlockPos();
            // checked and loaded hold one bit per chunk, indexed by its offset from the window's
            // lower corner, so a chunk shared by probes is looked up once. Example: p at X 0 Z 0
            // with r 8 gives base (-1, -1). The +X probe covers bits 3 and 4, the -X probe bits 0
            // and 1, and the +Z probe bits 1 and 4 again.
            int baseX = (p.getX() - r - 2) >> 4, baseZ = (p.getZ() - r - 2) >> 4;
            int checked = 0, loaded = 0;
            for (int i = 0; i < 4; i++) {
                // Probe i moves r blocks along +X, -X, +Z and -Z in that order, at p's height.
                q.set(p.getX() + (i == 0 ? r : i == 1 ? -r : 0), p.getY(),
                        p.getZ() + (i == 2 ? r : i == 3 ? -r : 0));
                boolean ready = true;
                // A probe is read only when every chunk within 2 blocks of it on X and Z is
                // loaded.
                for (int x = (q.getX() - 2) >> 4; x <= (q.getX() + 2) >> 4; x++)
                    for (int z = (q.getZ() - 2) >> 4; z <= (q.getZ() + 2) >> 4; z++) {
                        int bit = 1 << ((x - baseX) * 3 + z - baseZ);
                        if ((checked & bit) == 0) {
                            checked |= bit;
                            if (level.getChunkSource().getChunkNow(x, z) != null) loaded |= bit;
                        }
                        if ((loaded & bit) == 0) ready = false;
                    }
                // Probes over chunks that are not loaded stay unknown rather than negative.
                if (ready) s.neighbors[i] = level.getBiome(q).unwrapKey().map(k -> k.location()).orElse(null);
            }
        }
        // Gathers the probe ids that are targets and returns the shared empty set when there are
        // none.
        Set<ResourceLocation> result = null;
        for (var id : s.neighbors)
            if (id != null && targets.contains(id)) {
                if (result == null) result = new HashSet<>();
                result.add(id);
            }
        return result == null ? Set.of() : result;
    }

    private JourneySpatial() {}
}
