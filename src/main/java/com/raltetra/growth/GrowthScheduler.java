/*
 * Drives extra plant growth around living entities that keep registering themselves as sources.
 * Each server keeps its own State of sources and per-position cooldowns; the State is created on
 * the first submit and dropped when the server stops. Callers must submit every tick for each
 * (kind, owner) pair, because tick discards any source whose heartbeat is more than one tick old.
 * On each post-tick, tick rotates through the live sources and steps each cursor through a
 * cylinder around its owner. Randomly ticking blocks go to the first registered GrowthAdapter that
 * supports them, or to the built-in adapter, within per-tick budgets shared by all sources.
 */
package com.raltetra.growth;

import com.raltetra.RalteTra;
import com.raltetra.boundless.timestop.TimeStopManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BambooSaplingBlock;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.KelpBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TwistingVinesBlock;
import net.minecraft.world.level.block.WeepingVinesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class GrowthScheduler {
    /**
     * Blocks in this tag are grown by the built-in adapter even when they match none of its block
     * classes, but they must still accept random ticks to be reached.
     */
    public static final TagKey<Block> INCLUDE = tag("growth_include");
    /**
     * Blocks in this tag are skipped before any adapter is asked, so it overrides INCLUDE and
     * every registered adapter.
     */
    public static final TagKey<Block> EXCLUDE = tag("growth_exclude");

    /**
     * Per-tick budgets shared by all sources of one server: SCANS counts every visited cursor
     * cell, including skipped ones; CALLS counts growth attempts; TREES counts attempts on blocks
     * an adapter reports as heavy.
     */
    private static final int SCANS = 2048;
    private static final int CALLS = 128;
    private static final int TREES = 1;
    /**
     * Once full, submits for new keys are dropped silently, even for an existing key whose owner
     * object changed.
     */
    private static final int MAX_SOURCES = 1024;
    /**
     * When full, positions without an entry are skipped; no other entry is evicted to make room.
     */
    private static final int MAX_RECENT = 65_536;

    public record Policy(int radius, int height, int interval) {
        public Policy {
            // These bounds cap the box at 65 × 65 × 33 = 139,425 cells, so the size computed in
            // tick cannot overflow an int.
            if (radius < 1 || radius > 32 || height < 0 || height > 16
                    || interval < 1 || interval > 1_200_000) {
                throw new IllegalArgumentException("Invalid growth policy");
            }
        }
    }

    /**
     * An owner can hold several sources at once, one per kind.
     */
    private record SourceKey(ResourceLocation kind, UUID owner) {
    }

    private static final class Source {
        final WeakReference<LivingEntity> owner;
        Policy policy;
        /**
         * Server tick count of the latest submit.
         */
        long heartbeat;
        /**
         * Starts at 0 for each new Source and is reduced modulo the box size when used, so even
         * after it wraps past Integer.MAX_VALUE it still maps to a cell in range.
         */
        int cursor;

        Source(LivingEntity owner, Policy policy, long heartbeat) {
            this.owner = new WeakReference<>(owner);
            this.policy = policy;
            this.heartbeat = heartbeat;
        }
    }

    /**
     * Packed BlockPos plus its level, so equal coordinates in different dimensions get separate
     * cooldowns.
     */
    private record Position(ServerLevel level, long pos) {
    }

    private static final Map<MinecraftServer, State> STATES =
            new WeakHashMap<>();

    /**
     * sources keeps insertion order, which fixes the round-robin order; recent maps a position to
     * the tick its cooldown ends, oldest insertions first; warnings holds per adapter the
     * System.nanoTime after which its next failure may be logged.
     */
    private static final class State {
        final LinkedHashMap<SourceKey, Source> sources = new LinkedHashMap<>();
        final LinkedHashMap<Position, Long> recent = new LinkedHashMap<>();
        int rotation;
        final Map<GrowthAdapter, Long> warnings =
                new IdentityHashMap<>();
    }

    /**
     * Registration order is priority: the first adapter whose supports returns true wins, ahead of
     * the built-in one.
     */
    private static final List<GrowthAdapter> ADAPTERS = new ArrayList<>();

    /**
     * Fallback for blocks no registered adapter claims: the listed plant classes and
     * INCLUDE-tagged blocks get one extra random tick.
     */
    private static final GrowthAdapter NATIVE = new GrowthAdapter() {
        @Override
        public boolean supports(BlockState state) {
            var block = state.getBlock();
            return block instanceof CropBlock || block instanceof SaplingBlock
                    || block instanceof StemBlock
                    || block instanceof NetherWartBlock
                    || block instanceof CocoaBlock
                    || block instanceof SweetBerryBushBlock
                    || block instanceof SugarCaneBlock
                    || block instanceof CactusBlock
                    || block instanceof BambooStalkBlock
                    || block instanceof BambooSaplingBlock
                    || block instanceof KelpBlock
                    || block instanceof WeepingVinesBlock
                    || block instanceof TwistingVinesBlock
                    || state.is(INCLUDE);
        }

        @Override
        public boolean heavy(BlockState state) {
            // Saplings count as heavy, so across all sources at most TREES of them are grown per
            // server tick.
            return state.getBlock() instanceof SaplingBlock;
        }

        @Override
        public boolean ready(ServerLevel level, BlockPos pos, BlockState state) {
            // Heavy blocks need the area within 16 blocks loaded; other plants need only 1.
            return level.isAreaLoaded(pos, heavy(state) ? 16 : 1);
        }

        @Override
        public void attempt(
                ServerLevel level,
                BlockPos pos,
                BlockState state
        ) {
            // Uses the level's own random source, so the block's normal random-tick logic,
            // including its own chance of growing, decides the result.
            state.randomTick(level, pos, level.random);
        }
    };

    public static void register(GrowthAdapter adapter) {
        ADAPTERS.add(Objects.requireNonNull(adapter));
    }

    private static TagKey<Block> tag(String path) {
        return TagKey.create(
                Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath(
                        "the_long_travail",
                        path
                )
        );
    }

    /**
     * A repeated call for the same key and entity object only refreshes policy and heartbeat and
     * keeps the cursor; owners in a client-side level are ignored.
     */
    public static void submit(
            ResourceLocation kind,
            LivingEntity owner,
            Policy policy
    ) {
        if (!(owner.level() instanceof ServerLevel level)) {
            return;
        }
        State state = STATES.computeIfAbsent(
                level.getServer(),
                server -> new State()
        );
        SourceKey key = new SourceKey(kind, owner.getUUID());
        Source source = state.sources.get(key);
        // The referent is compared by identity, so a different entity object with the same UUID
        // gets a fresh Source with its cursor back at 0.
        if (source != null && source.owner.get() == owner) {
            source.policy = policy;
            source.heartbeat = level.getServer().getTickCount();
        } else if (state.sources.size() < MAX_SOURCES) {
            state.sources.put(key, new Source(owner, policy,
                    level.getServer().getTickCount()));
        }
    }

    /**
     * Only this (kind, owner) pair is removed; without remove, heartbeat expiry in tick drops it
     * two ticks after the last submit.
     */
    public static void remove(ResourceLocation kind, LivingEntity owner) {
        if (owner.getServer() != null) {
            State state = STATES.get(owner.getServer());
            if (state != null) {
                state.sources.remove(new SourceKey(kind, owner.getUUID()));
            }
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        STATES.remove(event.getServer());
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        State state = STATES.get(event.getServer());
        if (state == null) {
            return;
        }
        long now = event.getServer().getTickCount();
        // Example: a source last submitted at tick 100 survives the tick at 101 and is removed at
        // 102; sources whose owner has been collected go at once.
        state.sources.values().removeIf(source ->
                source.owner.get() == null
                        || now - source.heartbeat > 1L);
        ArrayList<Source> sources = new ArrayList<>(state.sources.values());
        if (sources.isEmpty()) {
            // With no sources, all cooldowns are discarded, so growth starts without cooldowns
            // when a source next appears.
            state.recent.clear();
            return;
        }

        int scans = SCANS;
        int calls = CALLS;
        int trees = TREES;
        // failed lives only for this tick, so an adapter that threw is tried again on the next
        // tick.
        Set<GrowthAdapter> failed =
                Collections.newSetFromMap(
                        new IdentityHashMap<>()
                );
        List<GrowthAdapter> adapters = List.copyOf(ADAPTERS);
        // Each tick starts one source later, e.g. 0, 1, 2, 0 with three sources, so sources late
        // in the order do not always find the shared budgets spent; floorMod keeps the index valid
        // after rotation overflows.
        int start = Math.floorMod(state.rotation++, sources.size());
        for (int i = 0; i < sources.size() && scans > 0 && calls > 0; i++) {
            Source source = sources.get((start + i) % sources.size());
            LivingEntity owner = source.owner.get();
            // Dead, removed or time-stopped owners keep their source but get no scans this tick.
            if (owner == null || !owner.isAlive() || owner.isRemoved()
                    || TimeStopManager.frozen(owner)
                    || !(owner.level() instanceof ServerLevel level)) {
                continue;
            }
            Policy policy = source.policy;
            // allowance is the ceiling of box size over interval, at least 1, capped by scans
            // left. Example: radius 4 and height 1 give side 9, vertical 3, total 243; with
            // interval 20 that is (243 + 19) / 20 = 13 cells per tick, a full sweep in about 19
            // ticks.
            int side = policy.radius * 2 + 1;
            int vertical = policy.height * 2 + 1;
            int total = side * side * vertical;
            int allowance = Math.min(
                    scans,
                    Math.max(1, (total + policy.interval - 1) / policy.interval)
            );
            BlockPos center = owner.blockPosition();
            for (int n = 0; n < allowance && calls > 0; n++) {
                // The scan is spent before any check, so cells skipped for shape, chunk or block
                // state still use the budget.
                scans--;
                // Step the cursor through the box around the owner, keeping only the cylinder.
                int k = Math.floorMod(source.cursor++, total);
                // x changes fastest, then z, then y. Example: radius 1, height 0 gives side 3; k =
                // 5 yields dx = 5 % 3 - 1 = 1, dz = 1 % 3 - 1 = 0, dy = 0 / 9 - 0 = 0.
                int dx = k % side - policy.radius;
                int dz = k / side % side - policy.radius;
                int dy = k / (side * side) - policy.height;
                // With radius 1 only the four diagonal corners of each layer fail, since 1 + 1 >
                // 1.
                if (dx * dx + dz * dz > policy.radius * policy.radius) {
                    continue;
                }
                BlockPos pos = center.offset(dx, dy, dz);
                if (!level.hasChunkAt(pos)
                        || TimeStopManager.frozen(level, pos)) {
                    continue;
                }
                BlockState blockState = level.getBlockState(pos);
                if (!blockState.isRandomlyTicking()
                        || blockState.is(EXCLUDE)) {
                    continue;
                }
                GrowthAdapter adapter = null;
                boolean selectionFailed = false;
                // A candidate whose supports throws is marked failed and the whole cell is
                // abandoned, with no fallback to later adapters or the built-in one.
                for (GrowthAdapter candidate : adapters) {
                    if (failed.contains(candidate)) {
                        continue;
                    }
                    try {
                        if (!candidate.supports(blockState)) {
                            continue;
                        }
                        adapter = candidate;
                    } catch (RuntimeException failure) {
                        failure(state, failed, candidate, level, pos, failure);
                        selectionFailed = true;
                    }
                    break;
                }
                if (selectionFailed) {
                    continue;
                }
                if (adapter == null) {
                    adapter = NATIVE;
                }
                // Also covers the built-in adapter once it has thrown earlier in this tick.
                if (failed.contains(adapter)) {
                    continue;
                }
                try {
                    // Registered adapters already passed supports during selection; the built-in
                    // one is checked here, inside the try, so its exceptions are caught too.
                    if (adapter == NATIVE
                            && !adapter.supports(blockState)) {
                        continue;
                    }
                    // When the tree budget is spent, heavy blocks are skipped without setting a
                    // cooldown, so a later sweep can still reach them.
                    boolean heavy = adapter.heavy(blockState);
                    if (!adapter.ready(level, pos, blockState)
                            || (heavy && trees <= 0)) {
                        continue;
                    }
                    Position position =
                            new Position(level, pos.asLong());
                    Long until = state.recent.get(position);
                    // An entry whose end tick is still ahead blocks the cell; a cell with no entry
                    // is skipped once MAX_RECENT is reached, while cells with expired entries are
                    // still refreshed.
                    if ((until != null && until > now)
                            || (until == null
                                    && state.recent.size() >= MAX_RECENT)) {
                        continue;
                    }
                    // put alone keeps an existing key in its old place; removing first moves it to
                    // the back, which the cleanup below relies on.
                    state.recent.remove(position);
                    state.recent.put(position, now + policy.interval);
                    // Budgets and the cooldown are charged before attempt runs, so a throwing
                    // attempt still uses them.
                    calls--;
                    if (heavy) {
                        trees--;
                    }
                    adapter.attempt(level, pos, blockState);
                } catch (RuntimeException failure) {
                    failure(state, failed, adapter, level, pos, failure);
                }
            }
        }

        // Drop expired cooldowns from the front; live ones are moved to the back.
        int cleanup = 256;
        // At most 256 entries from the front are visited per tick.
        var iterator = state.recent.entrySet().iterator();
        ArrayList<Map.Entry<Position, Long>> retained = new ArrayList<>();
        while (cleanup-- > 0 && iterator.hasNext()) {
            var entry = iterator.next();
            if (entry.getValue() > now) {
                // Copied into a new entry because the iterator's own entry is removed on the next
                // line.
                retained.add(Map.entry(entry.getKey(), entry.getValue()));
            }
            iterator.remove();
        }
        // Re-inserted only after iteration ends, to avoid modifying the map mid-iteration;
        // survivors move to the back in their original relative order.
        for (var entry : retained) {
            state.recent.put(entry.getKey(), entry.getValue());
        }
    }

    private static void failure(
            State state,
            Set<GrowthAdapter> failed,
            GrowthAdapter adapter,
            ServerLevel level,
            BlockPos pos,
            RuntimeException failure
    ) {
        // Marked before the rate check, so the adapter is skipped for the rest of the tick even
        // when the warning is suppressed.
        failed.add(adapter);
        long now = System.nanoTime();
        Long next = state.warnings.get(adapter);
        // Comparing by subtraction stays correct if nanoTime wraps; each adapter logs at most once
        // per 60 seconds per server.
        if (next == null || now - next >= 0L) {
            state.warnings.put(adapter, now + 60_000_000_000L);
            RalteTra.LOGGER.warn(
                    "Growth adapter {} failed in {} at {} ({}); skipped for this tick",
                    adapter.getClass().getName(),
                    level.dimension().location(),
                    pos,
                    BuiltInRegistries.BLOCK.getKey(
                            level.getBlockState(pos).getBlock()
                    ),
                    failure
            );
        }
    }

    private GrowthScheduler() {
    }
}
