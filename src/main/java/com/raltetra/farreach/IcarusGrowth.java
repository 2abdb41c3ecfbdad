package com.raltetra.farreach;

import com.raltetra.boundless.TimeStopManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Accelerated plant growth around selected players: crops, stems, nether
 * wart, saplings and blocks in the {@link #EXTRA} tag within a horizontal
 * radius of {@value #RADIUS} blocks and {@value #HEIGHT} blocks above/below
 * the player receive extra random ticks. Each position advances at most once
 * per {@value #INTERVAL_TICKS} ticks, and frozen time (see
 * {@link TimeStopManager}) stops the growth.
 */
public final class IcarusGrowth {
    private static final int RADIUS = 8;
    private static final int HEIGHT = 4;
    private static final int INTERVAL_TICKS = 20;

    /** Extra eligible blocks: {@code data/the_long_travail/tags/blocks/icarus_growth.json}. */
    public static final TagKey<Block> EXTRA = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("the_long_travail", "icarus_growth"));

    // Last growth time per packed block position, per level; the WeakHashMap
    // lets a level's entry go once the level itself is gone.
    private static final Map<ServerLevel, Map<Long, Long>> LAST = new WeakHashMap<>();

    private IcarusGrowth() {
    }

    /** True when {@link BlockState}'s block is something Icarus Growth may advance. */
    public static boolean eligible(BlockState state) {
        Block b = state.m_60734_();
        return state.m_60823_() && (b instanceof CropBlock
                || b instanceof StemBlock
                || b instanceof NetherWartBlock
                || b instanceof SaplingBlock
                || state.m_204336_(EXTRA));
    }

    /** Advance one position during the sweep at game time {@code now}. Returns true if it advanced. */
    public static boolean grow(ServerLevel level, BlockPos pos, long now) {
        // Unloaded positions are skipped so the sweep never loads chunks, and frozen positions
        // never advance.
        if (!level.m_46805_(pos) || TimeStopManager.frozen(level, pos)) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        if (!eligible(state)) {
            return false;
        }
        // Saplings grow into trees spanning neighbouring blocks, so the surrounding area must be loaded.
        if (state.m_60734_() instanceof SaplingBlock && !level.isAreaLoaded(pos, 16)) {
            return false;
        }
        var times = LAST.computeIfAbsent(level, k -> new HashMap<>());
        // positions not seen before count as ready
        if (now - times.getOrDefault(pos.m_121878_(), now - INTERVAL_TICKS) < INTERVAL_TICKS) {
            return false;
        }
        // The time is recorded before the random tick, so the cooldown holds even if the tick
        // changes nothing.
        times.put(pos.m_121878_(), now);
        state.m_222972_(level, pos, level.f_46441_);
        return true;
    }

    /**
     * One server-tick sweep around every player in the level accepted by
     * {@code source} whose time is not frozen; also prunes stale cooldowns
     * every 200 ticks.
     */
    public static void tick(ServerLevel level, Predicate<ServerPlayer> source) {
        long now = level.m_46467_();
        // Each tick only the columns whose hashed XZ position matches the
        // game-time phase are scanned, so every column is visited once per
        // INTERVAL_TICKS.
        int phase = Math.floorMod(now, INTERVAL_TICKS);
        for (ServerPlayer player : level.m_6907_()) {
            if (!source.test(player) || TimeStopManager.frozen(player)) {
                continue;
            }
            BlockPos center = player.m_20183_();
            for (int x = -RADIUS; x <= RADIUS; x++) {
                for (int z = -RADIUS; z <= RADIUS; z++) {
                    // Keeps the sweep to a disc: (8, 1) gives 65 > 64 and is skipped, while (8, 0)
                    // is kept.
                    if (x * x + z * z > RADIUS * RADIUS) {
                        continue;
                    }
                    int cx = center.m_123341_() + x;
                    int cz = center.m_123343_() + z;
                    // Using long arithmetic and floorMod keeps the hash in 0..19 for negative
                    // coordinates without int overflow.
                    if (Math.floorMod(cx * 31L + cz, INTERVAL_TICKS) != phase) {
                        continue;
                    }
                    for (int y = -HEIGHT; y <= HEIGHT; y++) {
                        // Overlapping players can reach the same position in one tick; the
                        // per-position cooldown in grow lets only the first advance.
                        grow(level, new BlockPos(cx, center.m_123342_() + y, cz), now);
                    }
                }
            }
        }
        var times = LAST.get(level);
        // The prune runs only on game times divisible by 200, so any cooldown entry lives for at
        // most about 400 ticks after its last growth.
        if (times != null && now % 200 == 0) {
            // Entries older than 200 ticks are long past the 20-tick cooldown, so dropping them
            // changes no result.
            times.values().removeIf(t -> now - t > Math.max(200, INTERVAL_TICKS));
            if (times.isEmpty()) {
                // Removing the empty map stops levels with no nearby growth from keeping an entry.
                LAST.remove(level);
            }
        }
    }
}
