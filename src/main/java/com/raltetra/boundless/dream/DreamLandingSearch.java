/*
 * Finds a safe landing spot near a dream anchor for each waking player, spreading the work over
 * server ticks. result() creates or reuses a Search keyed by player and queues it in ORDER. tick()
 * takes searches round-robin and runs up to 32 steps each, within a shared budget of 2048 steps
 * and about 2 ms, then calls DreamState.finish once a search is done. Missing chunks are loaded
 * through one shared request at a time, and every chunk a search touches is pinned by a region
 * ticket under its own UUID until release().
 */
package com.raltetra.boundless.dream;

import com.raltetra.RalteTra;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.mixin.world.ChunkFutureInvoker;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkResult;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Bounded scheduler for the search for a safe landing position on wake. */
public final class DreamLandingSearch {

    /**
     * Candidates farther than 16 blocks (squared distance 256) from the anchor are never queued.
     */
    public static final int RADIUS = 16;

    /**
     * Each Search uses its own random UUID as the ticket key, so releasing one search's pins
     * leaves another search's ticket on the same chunk in place.
     */
    private static final TicketType<UUID> TICKET = TicketType.create("travail_dream_landing", UUID::compareTo);
    /**
     * Keyed by object identity, so a different ServerPlayer instance gets its own entry.
     */
    private static final Map<ServerPlayer, Search> SEARCHES = new IdentityHashMap<>();
    private static final Deque<Search> ORDER = new ArrayDeque<>();
    /**
     * Only one chunk load runs at a time across all searches; retired parks one abandoned load
     * until its future completes, and requestTick limits new loads to one per server tick.
     */
    private static Request inFlight;
    private static Request retired;
    private static int requestTick = Integer.MIN_VALUE;

    private static final class Request {
        final Search search;
        final ChunkPos chunk;
        final CompletableFuture<ChunkResult<ChunkAccess>> future;

        Request(Search search, ChunkPos chunk) {
            this.search = search;
            this.chunk = chunk;
            ServerChunkCache source = search.level.getChunkSource();
            // The ticket is added and recorded in pins before the load starts, so release() drops
            // it even if the search is abandoned mid-load.
            source.addRegionTicket(TICKET, chunk, 0, search.ticket);
            search.pins.add(chunk);
            future = ((ChunkFutureInvoker) source).travail$requestChunk(chunk.x, chunk.z, ChunkStatus.FULL, true);
        }

        /**
         * A request goes stale once its search has been replaced in SEARCHES or no longer passes
         * valid().
         */
        boolean active() {
            return SEARCHES.get(search.player) == search && search.valid();
        }
    }

    static final class Search {
        final ServerPlayer player;
        final ServerLevel level;
        final CompoundTag record;
        final Vec3 anchor;
        final UUID ticket = UUID.randomUUID();
        final Set<ChunkPos> pins = new HashSet<>();
        final PriorityQueue<Vec3> candidates;
        final Set<BlockPos> seen = new HashSet<>();
        int retryAfter;
        boolean anchorChecked;
        boolean done;
        boolean exhausted;
        Vec3 result;

        Search(ServerPlayer player, CompoundTag record, Vec3 anchor) {
            this.player = player;
            level = player.serverLevel();
            this.record = record;
            this.anchor = anchor;
            // Rejects NaN or infinite coordinates and any axis beyond 3.0E7.
            if (!Double.isFinite(anchor.lengthSqr())
                    || Math.abs(anchor.x) > 3.0E7 || Math.abs(anchor.z) > 3.0E7 || Math.abs(anchor.y) > 3.0E7) {
                throw new IllegalArgumentException("Invalid dream anchor");
            }
            // Nearest candidates first, ties broken deterministically by coordinates.
            candidates = new PriorityQueue<>(Comparator.<Vec3>comparingDouble(anchor::distanceToSqr)
                    .thenComparingDouble(v -> v.z)
                    .thenComparingDouble(v -> v.x)
                    .thenComparingDouble(v -> v.y));
            // Adding 0.5 before flooring rounds y to the nearest block: 63.6 seeds cell 64 and
            // 63.4 seeds cell 63. offer() turns cells into bottom-centre points such as (x+0.5, y,
            // z+0.5).
            offer(new BlockPos(Mth.floor(anchor.x), Mth.floor(anchor.y + 0.5), Mth.floor(anchor.z)));
        }

        void offer(BlockPos pos) {
            // Cells outside the radius are still marked seen, so neighbours never test them twice.
            if (!seen.add(pos)) return;
            Vec3 point = Vec3.atBottomCenterOf(pos);
            if (anchor.distanceToSqr(point) <= RADIUS * RADIUS) candidates.add(point);
        }

        boolean valid() {
            // The record is compared by identity, so storing a new dream record invalidates the
            // search.
            return DreamState.active(player)
                    && player.getPersistentData().getCompound("LongTravailDream") == record
                    && player.serverLevel() == level
                    && player.isSpectator()
                    && !player.isRemoved();
        }

        void release() {
            for (ChunkPos chunk : pins) {
                level.getChunkSource().removeRegionTicket(TICKET, chunk, 0, ticket);
            }
            pins.clear();
        }

        /**
         * Pins every loaded chunk the standing box at {@code point} touches;
         * returns false and requests at most one missing chunk otherwise.
         */
        boolean prepare(Vec3 point) {
            AABB box = player.getDimensions(Pose.STANDING).makeBoundingBox(point);
            // Block coordinates shift right by 4 to give chunk coordinates; a box spanning x 15.2
            // to 16.2 touches chunks 0 and 1.
            for (int cx = Mth.floor(box.minX) >> 4; cx <= Mth.floor(box.maxX) >> 4; cx++) {
                for (int cz = Mth.floor(box.minZ) >> 4; cz <= Mth.floor(box.maxZ) >> 4; cz++) {
                    ChunkPos chunk = new ChunkPos(cx, cz);
                    if (level.hasChunk(cx, cz)) {
                        if (pins.add(chunk)) level.getChunkSource().addRegionTicket(TICKET, chunk, 0, ticket);
                    } else {
                        int now = level.getServer().getTickCount();
                        if (inFlight == null && requestTick != now && now >= retryAfter) {
                            requestTick = now;
                            inFlight = new Request(this, chunk);
                        }
                        // Returns false even when no request could be made; the caller simply
                        // tries again on a later tick.
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Returns false only when a needed chunk is missing; true means one unit of work was
         * spent.
         */
        boolean step() {
            if (!anchorChecked) {
                if (!prepare(anchor)) return false;
                boolean safe = DreamState.safe(player, anchor);
                anchorChecked = true;
                // If the exact anchor is unsafe, the search moves on to the queued cells, starting
                // with the anchor's own cell.
                if (safe) {
                    done = true;
                    result = anchor;
                }
                return true;
            }
            // Exhaustion still counts as done and falls back to the anchor.
            if (candidates.isEmpty()) {
                done = true;
                exhausted = true;
                result = anchor;
                return true;
            }
            Vec3 point = candidates.peek();
            // The point is peeked and only removed after prepare succeeds, so a missing chunk
            // leaves it at the head for the retry.
            if (!prepare(point)) return false;
            boolean safe = DreamState.safe(player, point);
            candidates.remove();
            BlockPos cell = BlockPos.containing(point);
            // All six neighbours are queued even on success, so a later resume can continue
            // outward.
            for (Direction direction : Direction.values()) offer(cell.relative(direction));
            if (safe) {
                done = true;
                result = point;
            }
            return true;
        }
    }

    static Vec3 result(ServerPlayer player, CompoundTag record, Vec3 anchor) {
        Search search = SEARCHES.get(player);
        // A new search starts whenever the record, level or anchor differ from the stored one.
        if (search == null || search.record != record
                || search.level != player.serverLevel() || !search.anchor.equals(anchor)) {
            cancel(player);
            search = new Search(player, record, anchor);
            SEARCHES.put(player, search);
            ORDER.addLast(search);
        }
        if (!search.done) return null;
        // The found point is checked again on delivery; if it is no longer safe, the search
        // resumes with the remaining candidates. An exhausted result is returned unchecked.
        if (search.exhausted || DreamState.safe(player, search.result)) return search.result;
        search.done = false;
        search.result = null;
        if (!ORDER.contains(search)) ORDER.addLast(search);
        return null;
    }

    public static void cancel(ServerPlayer player) {
        Search search = SEARCHES.remove(player);
        if (search != null) {
            ORDER.remove(search);
            search.release();
        }
        retireInvalidRequest();
    }

    private static void retireInvalidRequest() {
        if (retired != null && retired.future.isDone()) retired = null;
        // An unfinished stale request is parked only if the retired slot is empty; otherwise it
        // stays in flight and blocks new loads until it completes.
        if (inFlight != null && !inFlight.active()) {
            if (inFlight.future.isDone()) inFlight = null;
            else if (retired == null) {
                retired = inFlight;
                inFlight = null;
            }
        }
    }

    public static void clear() {
        for (Search search : SEARCHES.values()) search.release();
        SEARCHES.clear();
        ORDER.clear();
        inFlight = null;
        retired = null;
        requestTick = Integer.MIN_VALUE;
    }

    public static void tick(MinecraftServer server) {
        retireInvalidRequest();
        // A failed or throwing load delays only its own search by 20 ticks.
        if (inFlight != null && inFlight.future.isDone()) {
            Request request = inFlight;
            inFlight = null;
            if (request.active()) {
                try {
                    if (!request.future.join().isSuccess()) throw new IllegalStateException("Dream chunk unavailable");
                } catch (RuntimeException failure) {
                    request.search.retryAfter = server.getTickCount() + 20;
                    RalteTra.LOGGER.warn("Dream landing chunk request failed at {}; will retry", request.chunk, failure);
                }
            }
        }
        long deadline = System.nanoTime() + 2_000_000L;
        int budget = 2048;
        int blocked = 0;
        while (budget > 0 && !ORDER.isEmpty() && System.nanoTime() < deadline) {
            Search search = ORDER.removeFirst();
            if (!search.valid()) {
                cancel(search.player);
                continue;
            }
            // Frozen or waiting searches go to the back; once every queued search has been skipped
            // in a row, the loop ends for this tick.
            if (TimeStopManager.frozen(search.player) || server.getTickCount() < search.retryAfter) {
                ORDER.addLast(search);
                if (++blocked >= ORDER.size()) break;
                continue;
            }
            boolean progressed = false;
            try {
                for (int i = 0; i < 32 && budget > 0 && !search.done && System.nanoTime() < deadline; i++) {
                    if (!search.step()) break;
                    progressed = true;
                    budget--;
                }
            } catch (RuntimeException failure) {
                search.retryAfter = server.getTickCount() + 20;
                RalteTra.LOGGER.warn("Dream landing search deferred for {}", search.player.getUUID(), failure);
            }
            if (search.done) {
                // retryDelay is reset before finishing so the record carries no delay from earlier
                // failures.
                search.record.putInt("retryDelay", 0);
                DreamState.finish(search.player, search.record.getBoolean("notifyWake"));
            } else {
                ORDER.addLast(search);
                // Progress resets the blocked count; a search stalled on a chunk adds to it, so
                // the loop stops once all searches are stalled.
                blocked = progressed ? 0 : blocked + 1;
                if (blocked >= ORDER.size()) break;
            }
        }
    }

    private DreamLandingSearch() {}
}
