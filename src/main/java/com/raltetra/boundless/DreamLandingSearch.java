/*
 * Finds, for each player in the dream, the nearest point within RADIUS blocks of an anchor where
 * DreamState.safe passes, spreading the work over server ticks. Callers poll result, which creates
 * or restarts a Search and returns null until one is found. tick advances queued searches in
 * round-robin order under time and step budgets, then calls DreamState.finish. Chunks a search
 * needs are requested one at a time across all searches, at most one start per tick, and each
 * chunk it touches is pinned under a per-search ticket until cancel or clear releases it.
 */
package com.raltetra.boundless;

import com.mojang.datafixers.util.Either;
import com.raltetra.RalteTra;
import com.raltetra.mixin.ChunkFutureInvoker;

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
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.phys.Vec3;

public final class DreamLandingSearch {
    /**
     * Compared squared: a candidate 16 blocks from the anchor (256) is kept, one 17 away (289) is
     * not.
     */
    public static final int RADIUS = 16;
    /**
     * Keyed by each search's random UUID, so one search's pins can be removed without touching
     * another's.
     */
    private static final TicketType<UUID> TICKET = TicketType.m_9462_(
            "travail_dream_landing", UUID::compareTo);
    /**
     * Holds one search per player by identity, including finished ones whose pins stay until
     * cancel.
     */
    private static final Map<ServerPlayer, Search> SEARCHES = new IdentityHashMap<>();
    /**
     * Round-robin queue of searches still to step; a finished search leaves it and only result
     * re-adds it.
     */
    private static final Deque<Search> ORDER = new ArrayDeque<>();
    /**
     * New requests start only while both are null; retired holds an unfinished request whose
     * search went invalid, and the two are never set together.
     */
    private static Request inFlight, retired;
    /**
     * The minimum value lets the first request start whatever the tick counter reads.
     */
    private static int requestTick = Integer.MIN_VALUE;

    private DreamLandingSearch() {}

    private static final class Request {
        final Search search;
        final ChunkPos chunk;
        final CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> future;

        /**
         * Pins the chunk and records it in pins before asking for it, so release also drops it if
         * the search ends before loading completes.
         */
        Request(Search search, ChunkPos chunk) {
            this.search = search;
            this.chunk = chunk;
            var cache = search.level.m_7726_();
            cache.m_8387_(TICKET, chunk, 0, search.ticket);
            search.pins.add(chunk);
            future = ((ChunkFutureInvoker) cache).travail$requestChunk(
                    chunk.f_45578_, chunk.f_45579_, ChunkStatus.f_62326_, true);
        }

        /**
         * False once the player's search was replaced or cancelled or fails valid.
         */
        boolean active() {
            return SEARCHES.get(search.player) == search && search.valid();
        }
    }

    /**
     * One player's best-first flood from the anchor block over six-way neighbours, visiting each
     * block once and stopping at the first safe point.
     */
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
        boolean anchorChecked, done, exhausted;
        Vec3 result;

        Search(ServerPlayer player, CompoundTag record, Vec3 anchor) {
            this.player = player;
            level = player.m_284548_();
            this.record = record;
            this.anchor = anchor;
            // A NaN or infinite coordinate makes the squared length non-finite; any coordinate
            // beyond 3.0E7 in magnitude is also rejected.
            if (!Double.isFinite(anchor.m_82556_()) ||
                    Math.abs(anchor.f_82479_) > 3.0E7 ||
                    Math.abs(anchor.f_82481_) > 3.0E7 ||
                    Math.abs(anchor.f_82480_) > 3.0E7)
                throw new IllegalArgumentException("Invalid dream anchor");
            // Nearest candidates first, ties broken by coordinates
            candidates = new PriorityQueue<>(
                    Comparator.comparingDouble(anchor::m_82557_)
                            .thenComparingDouble((Vec3 v) -> v.f_82481_)
                            .thenComparingDouble(v -> v.f_82479_)
                            .thenComparingDouble(v -> v.f_82480_));
            // Seeds the flood with y rounded half up: anchor y 64.6 gives block 65, 64.4 gives 64.
            offer(new BlockPos(Mth.m_14107_(anchor.f_82479_),
                    Mth.m_14107_(anchor.f_82480_ + .5), Mth.m_14107_(anchor.f_82481_)));
        }

        void offer(BlockPos position) {
            // A block outside the radius is still marked seen, so the flood never passes through
            // it.
            if (!seen.add(position)) return;
            var point = Vec3.m_82539_(position);
            if (anchor.m_82557_(point) <= RADIUS * RADIUS) candidates.add(point);
        }

        boolean valid() {
            // Also requires the player's LongTravailDream compound to be the very record object
            // and the player to be in the search's level.
            return DreamState.active(player) && player.getPersistentData()
                    .m_128469_("LongTravailDream") == record && player.m_284548_() == level
                    && player.m_5833_() && !player.m_213877_();
        }

        void release() {
            // Drops every pin from both prepare and Request using this search's ticket.
            for (var chunk : pins)
                level.m_7726_().m_8438_(TICKET, chunk, 0, ticket);
            pins.clear();
        }

        boolean prepare(Vec3 point) {
            // >> 4 floors, so a box spanning x 15.7 to 16.3 covers chunks 0 and 1, and x -0.5 maps
            // to chunk -1.
            var chunks = player.m_6972_(Pose.STANDING).m_20393_(point);
            for (int x = Mth.m_14107_(chunks.f_82288_) >> 4;
                    x <= Mth.m_14107_(chunks.f_82291_) >> 4; x++)
                for (int z = Mth.m_14107_(chunks.f_82290_) >> 4;
                        z <= Mth.m_14107_(chunks.f_82293_) >> 4; z++) {
                    var chunk = new ChunkPos(x, z);
                    if (level.m_7232_(x, z)) {
                        // pins.add skips repeats, so each chunk is pinned once.
                        if (pins.add(chunk)) level.m_7726_().m_8387_(
                                TICKET, chunk, 0, ticket);
                        continue;
                    }
                    // At most one chunk request in flight, once per tick
                    int time = level.m_7654_().m_129921_();
                    // A missing chunk makes the point wait; a request starts only when the slot is
                    // free, none started this tick and retryAfter has passed, otherwise a later
                    // step tries again.
                    if (inFlight == null && retired == null && requestTick != time &&
                            time >= retryAfter) {
                        requestTick = time;
                        inFlight = new Request(this, chunk);
                    }
                    return false;
                }
            return true;
        }

        boolean step() {
            // The anchor is tested before any candidate; an unsafe anchor still counts as a step.
            if (!anchorChecked) {
                if (!prepare(anchor)) return false;
                boolean safe = DreamState.safe(player, anchor);
                anchorChecked = true;
                if (safe) { done = true; result = anchor; }
                return true;
            }
            if (candidates.isEmpty()) { done = true; exhausted = true; result = anchor; return true; }
            // peek, not poll: with chunks missing the same point stays at the head for the next
            // step.
            var point = candidates.peek();
            if (!prepare(point)) return false;
            boolean safe = DreamState.safe(player, point);
            candidates.remove();
            var cell = BlockPos.m_274446_(point);
            // Neighbours are offered whether or not the point was safe.
            for (var direction : Direction.values()) offer(cell.m_121945_(direction));
            if (safe) { done = true; result = point; }
            return true;
        }
    }

    static Vec3 result(ServerPlayer player, CompoundTag record, Vec3 anchor) {
        var search = SEARCHES.get(player);
        // A changed record object, level or anchor replaces the search, cancelling the old one
        // first.
        if (search == null || search.record != record || search.level != player.m_284548_() ||
                !search.anchor.equals(anchor)) {
            cancel(player);
            search = new Search(player, record, anchor);
            SEARCHES.put(player, search);
            ORDER.addLast(search);
        }
        if (!search.done) return null;
        // A found point is rechecked on each call; if it became unsafe the search resumes from its
        // remaining candidates and is queued again. An exhausted fallback anchor is returned
        // unchecked.
        if (!search.exhausted && !DreamState.safe(player, search.result)) {
            search.done = false;
            search.result = null;
            if (!ORDER.contains(search)) ORDER.addLast(search);
            return null;
        }
        return search.result;
    }

    public static void cancel(ServerPlayer player) {
        var search = SEARCHES.remove(player);
        if (search != null) {
            ORDER.remove(search);
            search.release();
        }
        retireInvalidRequest();
    }

    private static void retireInvalidRequest() {
        // An inactive in-flight request is dropped if done, else moved to retired; if retired is
        // taken it stays in inFlight until a later call.
        if (retired != null && retired.future.isDone()) retired = null;
        if (inFlight == null || inFlight.active()) return;
        if (inFlight.future.isDone()) inFlight = null;
        else if (retired == null) { retired = inFlight; inFlight = null; }
    }

    public static void clear() {
        for (var search : SEARCHES.values()) search.release();
        SEARCHES.clear();
        ORDER.clear();
        // Futures are only forgotten, not waited on.
        inFlight = retired = null;
        requestTick = Integer.MIN_VALUE;
    }

    public static void tick(MinecraftServer server) {
        retireInvalidRequest();
        if (inFlight != null && inFlight.future.isDone()) {
            var request = inFlight;
            inFlight = null;
            // A failed load or an exception from join defers that search by 20 ticks; on success
            // nothing is stored, and the next prepare checks the chunk again.
            if (request.active()) try {
                if (request.future.join().left().isEmpty())
                    throw new IllegalStateException("Dream chunk unavailable");
            } catch (RuntimeException e) {
                request.search.retryAfter = server.m_129921_() + 20;
                RalteTra.LOGGER.warn(
                        "Dream landing chunk request failed at {}; will retry",
                        request.chunk, e);
            }
        }
        // Per-tick limits: 2 ms and 2048 steps
        long stop = System.nanoTime() + 2_000_000L;
        int budget = 2_048, blocked = 0;
        // blocked counts consecutive searches rotated without progress; reaching the queue size
        // means a full pass did nothing, so the loop stops.
        while (budget > 0 && !ORDER.isEmpty() && System.nanoTime() < stop) {
            var search = ORDER.removeFirst();
            if (!search.valid()) { cancel(search.player); continue; }
            if (TimeStopManager.frozen(search.player) || server.m_129921_() < search.retryAfter) {
                ORDER.addLast(search);
                if (++blocked >= ORDER.size()) break;
                continue;
            }
            boolean progressed = false;
            try {
                // Up to 32 steps per turn, each true step costing one from the shared budget; a
                // false step means waiting for a chunk.
                for (int i = 0; i < 32 && budget > 0 && !search.done &&
                        System.nanoTime() < stop && search.step(); i++, budget--)
                    progressed = true;
            } catch (RuntimeException e) {
                // The search stays queued but is skipped for 20 ticks.
                search.retryAfter = server.m_129921_() + 20;
                RalteTra.LOGGER.warn("Dream landing search deferred for {}",
                        search.player.m_20148_(), e);
            }
            if (search.done) {
                // A finished search is not requeued; its pins stay until cancel.
                search.record.m_128405_("retryDelay", 0);
                DreamState.finish(search.player, search.record.m_128471_("notifyWake"));
            } else {
                ORDER.addLast(search);
                if (progressed) blocked = 0;
                else if (++blocked >= ORDER.size()) break;
            }
        }
    }
}
