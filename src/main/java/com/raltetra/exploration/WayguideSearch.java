package com.raltetra.exploration;

import com.raltetra.RalteTra;
import com.raltetra.TravailAspect;
import com.raltetra.config.TravailConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.JourneyState;
import com.raltetra.text.ActionMessages;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The Wayguide's search for the nearest biome or structure the worn diary still requires. Searches
 * queue per player and run on the server tick within the configured budgets; the used Wayguide is
 * held by the search, then launched as a {@link WayguideEntity} or returned to the player.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class WayguideSearch {
    /** The heights biomes are sampled between; the stand-in level has no build limits to ask. */
    private static final int MIN_Y = -64, MAX_Y = 320;

    /** Running searches by player, in the order they were queued. */
    private static final Map<UUID, Search> SEARCHES = new LinkedHashMap<>();
    private static final Map<UUID, Cached> CACHE = new HashMap<>();

    /** What a result depends on: the chunk searched from, the targets and the sampling settings. */
    private record Key(ResourceKey<Level> dimension, long chunk, Set<ResourceLocation> biomes,
                       Set<ResourceLocation> structures, int radius, int spacing, int heightSpacing) {}

    /** A complete result made at game time made; a null target means nothing within the radius. */
    private record Cached(Key key, long made, Vec3 target) {}

    /** Starts a search (or answers from the cache); false, with a message, when no Wayguide is used. */
    public static boolean use(ServerPlayer player, InteractionHand hand) {
        if (SEARCHES.containsKey(player.getUUID())) return message(player, "busy");
        ItemStack diary = TravailCurios.stack(player);
        if (diary.isEmpty()) return message(player, "unavailable");
        CompoundTag root = JourneyState.root(diary);
        ServerLevel level = player.serverLevel();
        Registry<Structure> structureRegistry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        Set<ResourceLocation> biomes = new LinkedHashSet<>(), structures = new LinkedHashSet<>();
        for (TravailAspect aspect : TravailAspect.values()) {
            if (!JourneyState.validConditions(root, aspect)) return message(player, "invalid");
            CompoundTag theme = root.getCompound("Requirements").getCompound(aspect.id());
            ids(theme.getList("Biomes", Tag.TAG_STRING), level.registryAccess().registryOrThrow(Registries.BIOME), biomes);
            ids(theme.getList("Structures", Tag.TAG_STRING), structureRegistry, structures);
        }
        if (biomes.isEmpty() && structures.isEmpty()) return message(player, "no_targets");
        BlockPos origin = player.blockPosition();
        Key key = new Key(level.dimension(), ChunkPos.asLong(origin.getX() >> 4, origin.getZ() >> 4), Set.copyOf(biomes),
                Set.copyOf(structures), TravailConfig.WAYGUIDE_RADIUS.get(), TravailConfig.WAYGUIDE_BIOME_SPACING.get(),
                TravailConfig.WAYGUIDE_HEIGHT_SPACING.get());
        Cached cached = CACHE.get(player.getUUID());
        long age = cached == null ? -1 : level.getGameTime() - cached.made;
        // A zero cache duration keeps nothing; a clock that went backwards drops the entry.
        if (cached != null && cached.key.equals(key) && age >= 0 && age < TravailConfig.WAYGUIDE_CACHE_TICKS.get()) {
            if (cached.target == null) return message(player, "not_found");
            WayguideEntity.launch(player, take(player, hand), cached.target);
            return true;
        }
        Map<Structure, ResourceLocation> targets = new IdentityHashMap<>();
        structures.forEach(id -> targets.put(structureRegistry.get(id), id));
        SEARCHES.put(player.getUUID(), new Search(player, level, take(player, hand), origin, key, targets));
        return message(player, "searching");
    }

    /** Adds the list's ids; ids this server does not know could never be found. */
    private static void ids(Iterable<Tag> list, Registry<?> registry, Set<ResourceLocation> into) {
        for (Tag entry : list) {
            ResourceLocation id = ResourceLocation.tryParse(entry.getAsString());
            if (id != null && registry.containsKey(id)) into.add(id);
        }
    }

    /** Cancels the player's search, returning its Wayguide, and drops the player's cached result. */
    public static void forget(ServerPlayer player) {
        CACHE.remove(player.getUUID());
        Search search = SEARCHES.remove(player.getUUID());
        if (search != null) end(search, "cancelled");
    }

    /** Runs the searches in queue order; the samples and the time of a tick are shared by all. */
    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        if (SEARCHES.isEmpty()) return;
        int budget = TravailConfig.WAYGUIDE_SAMPLES_PER_TICK.get();
        long stopAt = System.nanoTime() + TravailConfig.WAYGUIDE_SEARCH_MILLIS.get() * 1_000_000L;
        for (var it = SEARCHES.values().iterator(); it.hasNext();) {
            Search search = it.next();
            String outcome;
            try {
                if (search.player.isRemoved() || search.player.level() != search.level) outcome = "cancelled";
                // Real time since the use, so queueing counts too.
                else if (System.nanoTime() - search.deadline >= 0) outcome = "timeout";
                else {
                    if (budget > 0 && System.nanoTime() - stopAt < 0) budget -= search.advance(budget, stopAt);
                    outcome = search.outcome;
                }
            } catch (RuntimeException e) {
                RalteTra.LOGGER.warn("Wayguide search for {} failed", search.player.getScoreboardName(), e);
                outcome = "error";
            }
            if (outcome == null) continue;
            it.remove();
            end(search, outcome);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        SEARCHES.clear();
        CACHE.clear();
    }

    /** Launches toward a found target; any other outcome returns the Wayguide with its message. */
    private static void end(Search search, String outcome) {
        ServerPlayer player = search.player;
        // Only complete answers are kept: a target, or a range searched to its end.
        if (outcome.equals("found") || outcome.equals("not_found") && search.samples < search.maxSamples)
            CACHE.put(player.getUUID(), new Cached(search.key, search.level.getGameTime(), search.best));
        if (outcome.equals("found")) {
            WayguideEntity.launch(player, search.stack, search.best);
            return;
        }
        // With a full inventory the Wayguide drops at the player's feet.
        if (!player.getInventory().add(search.stack))
            player.serverLevel().addFreshEntity(
                    new ItemEntity(player.serverLevel(), player.getX(), player.getY(), player.getZ(), search.stack));
        message(player, outcome);
    }

    /** One Wayguide out of the hand. */
    private static ItemStack take(ServerPlayer player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand), one = held.copyWithCount(1);
        held.shrink(1);
        return one;
    }

    private static boolean message(ServerPlayer player, String key) {
        player.displayClientMessage(ActionMessages.text("message.the_long_travail.wayguide." + key), true);
        return key.equals("searching");
    }

    /**
     * One player's search. Chunks are visited in square rings around the player's chunk. In each, a
     * loaded chunk's structure starts cost one sample, and each biome column of the spacing grid one
     * sample per height, the heights nearest the player's first. Distances are horizontal; the rings
     * stop where no chunk can be nearer than the best target found, or within the radius.
     */
    private static final class Search {
        final ServerPlayer player; final ServerLevel level; final ItemStack stack; final Key key;
        final Map<Structure, ResourceLocation> structures;
        final int ox, oy, oz, spacing, maxSamples; final long radiusSq, deadline; final int[] heights;
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        /** The cursor: ring, chunk in the ring, work item in the chunk (0 is the structure check) and its end. */
        int ring, cell, work, works, cx, cz, x0, z0, nz;
        long samples, bestSq = Long.MAX_VALUE;
        Vec3 best;
        String outcome;

        Search(ServerPlayer player, ServerLevel level, ItemStack stack, BlockPos origin, Key key,
               Map<Structure, ResourceLocation> structures) {
            this.player = player; this.level = level; this.stack = stack; this.key = key; this.structures = structures;
            ox = origin.getX(); oy = origin.getY(); oz = origin.getZ();
            spacing = key.spacing; radiusSq = (long) key.radius * key.radius;
            maxSamples = TravailConfig.WAYGUIDE_MAX_SAMPLES.get();
            deadline = System.nanoTime() + TravailConfig.WAYGUIDE_TIMEOUT_SECONDS.get() * 1_000_000_000L;
            // The player's height is always sampled, besides every spacing step of the range.
            heights = key.biomes.isEmpty() ? new int[0] : IntStream.concat(IntStream.of(oy),
                    IntStream.iterate(MIN_Y, y -> y < MAX_Y, y -> y + key.heightSpacing).filter(y -> y != oy)).boxed()
                    .sorted((a, b) -> Math.abs(a - oy) - Math.abs(b - oy)).mapToInt(Integer::intValue).toArray();
        }

        long limitSq() { return Math.min(radiusSq, bestSq); }

        /** Runs up to budget samples or until stopAt; returns the samples used, and sets outcome when done. */
        int advance(int budget, long stopAt) {
            int used = 0;
            for (int steps = 1; used < budget && outcome == null; steps++) {
                if (steps % 64 == 0 && System.nanoTime() - stopAt >= 0) break;
                if (samples + used >= maxSamples) outcome = "not_found";
                else if (work < works) used += step();
                // Every chunk of ring k lies more than (k - 1) * 16 blocks away.
                else if (ring > 0 && (ring - 1) * 16L * (ring - 1) * 16L >= limitSq()) outcome = best != null ? "found" : "not_found";
                else enter();
            }
            samples += used;
            return used;
        }

        /** Moves to the next chunk of the rings and lays out its work; none when it is out of reach. */
        void enter() {
            int side = 2 * ring, i = cell, dx, dz;
            if (ring == 0) { dx = 0; dz = 0; }
            else if (i < side) { dx = i - ring; dz = -ring; }
            else if ((i -= side) < side) { dx = ring; dz = i - ring; }
            else if ((i -= side) < side) { dx = ring - i; dz = ring; }
            else { dx = -ring; dz = ring - (i - side); }
            if (++cell >= Math.max(1, 4 * side)) { ring++; cell = 0; }
            cx = (ox >> 4) + dx; cz = (oz >> 4) + dz;
            work = works = 0;
            if (distanceSq(clamp(ox, cx * 16, cx * 16 + 15), clamp(oz, cz * 16, cz * 16 + 15)) > limitSq()) return;
            // Grid columns are ox + k * spacing (likewise z); these are the ones inside the chunk.
            x0 = cx * 16 + Math.floorMod(ox - cx * 16, spacing); z0 = cz * 16 + Math.floorMod(oz - cz * 16, spacing);
            int nx = x0 > cx * 16 + 15 ? 0 : (cx * 16 + 15 - x0) / spacing + 1;
            nz = z0 > cz * 16 + 15 ? 0 : (cz * 16 + 15 - z0) / spacing + 1;
            work = structures.isEmpty() ? 1 : 0;
            works = 1 + nx * nz * heights.length;
        }

        /** Does the current work item; returns the samples it took. */
        int step() {
            if (work == 0) {
                work++;
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) return 0;
                chunk.getAllStarts().forEach((structure, start) -> {
                    if (!structures.containsKey(structure) || !start.isValid()) return;
                    BoundingBox box = start.getBoundingBox();
                    consider(clamp(ox, box.minX(), box.maxX()), clamp(oy, box.minY(), box.maxY()), clamp(oz, box.minZ(), box.maxZ()));
                });
                return 1;
            }
            int column = (work - 1) / heights.length, height = (work - 1) % heights.length;
            int x = x0 + column / nz * spacing, z = z0 + column % nz * spacing;
            // A column out of reach, or one with a target found, is left for the next column.
            if (height == 0 && distanceSq(x, z) > limitSq()) { work = 1 + (column + 1) * heights.length; return 0; }
            var id = level.getBiome(pos.set(x, heights[height], z)).unwrapKey();
            if (id.isPresent() && key.biomes.contains(id.get().location())) {
                consider(x, heights[height], z);
                work = 1 + (column + 1) * heights.length;
            } else work++;
            return 1;
        }

        /** Keeps the position when it is nearer than the best so far; the guide aims 1.5 above its block. */
        void consider(int x, int y, int z) {
            long distance = distanceSq(x, z);
            if (distance <= limitSq() && distance < bestSq) { bestSq = distance; best = new Vec3(x + 0.5, y + 1.5, z + 0.5); }
        }

        long distanceSq(int x, int z) { long dx = x - ox, dz = z - oz; return dx * dx + dz * dz; }

        static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }
    }

    private WayguideSearch() {}
}
