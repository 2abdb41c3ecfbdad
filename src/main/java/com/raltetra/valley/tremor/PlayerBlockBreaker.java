/*
 * Breaks one block for a player holding the tremor item by repeating the steps of a normal player
 * break under extra checks, with boosted loot outside witness mode. breakBlock stores a per-thread
 * context, fires the break event, and rechecks the player, held stack, state and block entity
 * between callbacks. It then removes the block and runs drops inside TremorDropCollection.harvest
 * with a harvesting flag set. resolveDrops and fortuneForLoot take a wrapped Operation or an
 * existing fortune value and read that context to double luck and fortune for the block being
 * harvested.
 */
package com.raltetra.valley.tremor;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.RalteTra;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.boundless.BoundlessAcquisition;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.config.DeepValleyItemsConfig;
import com.raltetra.item.HighFrequencyTremorItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

public final class PlayerBlockBreaker {
    /**
     * Upper bound on doubled fortune.
     */
    private static final int MAX_EFFECTIVE_FORTUNE = 1024;
    private record Context(ServerPlayer player, BlockPos pos, BlockState state,
                           boolean boostedLoot) {
    }
    /**
     * Set for the whole breakBlock body; while set, active() makes any nested breakBlock on this
     * thread return false.
     */
    private static final ThreadLocal<Context> ACTIVE = new ThreadLocal<>();
    /**
     * True only while playerDestroy runs, so loot rolled by earlier callbacks is never boosted.
     */
    private static final ThreadLocal<Boolean> HARVESTING = ThreadLocal.withInitial(() -> false);

    public static void reportFailure(ServerLevel level, BlockPos pos, BlockState state,
                                     RuntimeException x) {
        RalteTra.LOGGER.error(
                "High Frequency Tremor stopped after block callback failure: block={}, dimension={}, pos={}; no retry or rollback",
                state == null ? "<unloaded>" : BuiltInRegistries.BLOCK.getKey(state.getBlock()),
                level.dimension().location(), pos, x);
    }

    /**
     * A block with no registry key counts as blacklisted; otherwise its id string is looked up in
     * the configured list.
     */
    public static boolean blacklisted(BlockState state) {
        var id = BuiltInRegistries.BLOCK.getResourceKey(state.getBlock())
                .map(ResourceKey::location).orElse(null);
        return id == null || DeepValleyItemsConfig.TREMOR_BLACKLIST.get().contains(id.toString());
    }

    public static boolean active() {
        return ACTIVE.get() != null;
    }

    public static boolean breakBlock(ServerPlayer player, BlockPos pos,
                                     TravailStateApi.AspectState mode) {
        var level = player.serverLevel();
        if (active() || mode == TravailStateApi.AspectState.INACTIVE
                || !(player.getMainHandItem().getItem() instanceof HighFrequencyTremorItem)
                || !player.mayBuild()
                || player.isSpectator()
                || TimeStopManager.frozen(player)
                || !level.hasChunkAt(pos)
                || !level.getWorldBorder().isWithinBounds(pos)
                || !level.mayInteract(player, pos)
                || player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer())) {
            return false;
        }
        var state = level.getBlockState(pos);
        if (state.isAir() || BuiltInRegistries.BLOCK.getResourceKey(state.getBlock()).isEmpty()) {
            return false;
        }
        boolean witness = mode == TravailStateApi.AspectState.WITNESS;
        // Witness mode ignores hardness and checks only the blacklist, so a block with destroy
        // speed -1 breaks unless listed. Other modes refuse any negative destroy speed.
        if (witness ? blacklisted(state) : state.getDestroySpeed(level, pos) < 0) {
            return false;
        }
        var held = player.getMainHandItem();
        // Captured so sameActor can notice an aspect change made by a callback.
        var actorMode = TravailStateApi.state(player, TravailAspect.DEEP_VALLEY);
        var entity = level.getBlockEntity(pos);
        var context = new Context(player, pos.immutable(), state, !witness);
        ACTIVE.set(context);
        try {
            var event = CommonHooks.fireBlockBreak(
                level, player.gameMode.getGameModeForPlayer(), player, pos, state);
            // Aborts if the event was cancelled or a listener changed the player, the held stack,
            // the block state or the block entity; state and entity are compared by identity.
            if (event.isCanceled()
                    || !sameActor(player, level, held, actorMode)
                    || level.getBlockState(pos) != state
                    || level.getBlockEntity(pos) != entity) {
                return false;
            }
            // Copied before mineBlock can damage or use up the held stack, so playerDestroy gets
            // the tool as it was.
            var tool = held.copy();
            boolean canHarvest = state.canHarvestBlock(level, pos, player);
            if (!sameActor(player, level, held, actorMode)
                    || level.getBlockState(pos) != state
                    || level.getBlockEntity(pos) != entity) {
                return false;
            }
            boolean removed = state.onDestroyedByPlayer(
                level, pos, player, canHarvest, level.getFluidState(pos));
            // If onDestroyedByPlayer left the block in witness mode, the block is replaced by the
            // legacy block of its fluid state: air when there is no fluid, or the fluid's block
            // otherwise.
            if (witness && level.getBlockState(pos) == state) {
                if (!sameActor(player, level, held, actorMode)
                        || level.getBlockEntity(pos) != entity) return false;
                removed = level.setBlock(pos, level.getFluidState(pos).createLegacyBlock(),
                    Block.UPDATE_ALL);
            }
            // Needs both a reported removal and a changed state.
            if (!removed || level.getBlockState(pos) == state) return false;
            state.getBlock().destroy(level, pos, state);
            // Creative players use no durability and get no drops.
            if (!player.isCreative()) {
                held.mineBlock(level, state, pos, player);
                if (canHarvest) {
                    HARVESTING.set(true);
                    try {
                        TremorDropCollection.harvest(level, player, pos, tool,
                            () -> state.getBlock().playerDestroy(level, player, pos, state,
                                entity, tool));
                    } finally {
                        HARVESTING.remove();
                    }
                }
            }
            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
            // Skipped if a callback moved the player to another level.
            if (player.serverLevel() == level) {
                BoundlessAcquisition.broken(player, pos, state, true);
            }
        } finally {
            ACTIVE.remove();
        }
        // True once the block came off, even when later steps were skipped.
        return true;
    }

    /**
     * held is compared by identity with the main-hand stack, so swapping in an equal copy still
     * fails.
     */
    public static boolean sameActor(ServerPlayer player, ServerLevel level, ItemStack held,
                                    TravailStateApi.AspectState mode) {
        return player.serverLevel() == level
            && player.isAlive() && player.mayBuild() && !player.isSpectator()
            && !TimeStopManager.frozen(player)
            && !held.isEmpty() && player.getMainHandItem() == held
            && TravailStateApi.state(player, TravailAspect.DEEP_VALLEY) == mode;
    }

    public static List<ItemStack> resolveDrops(
            BlockState state,
            LootParams.Builder params,
            Operation<List<ItemStack>> original) {
        var context = ACTIVE.get();
        if (matchesBoostedHarvest(
                context,
                params.getLevel(),
                state,
                params.getOptionalParameter(LootContextParams.THIS_ENTITY),
                params.getOptionalParameter(LootContextParams.ORIGIN)
        )) {
            // Luck is doubled from the player's value: 1.5 becomes 3.0, and -1 becomes -2.
            params.withLuck(context.player.getLuck() * 2F);
        }
        return original.call(state, params);
    }

    public static int fortuneForLoot(int effectiveFortune, LootContext context) {
        if (!matchesBoostedHarvest(
                ACTIVE.get(),
                context.getLevel(),
                context.getParamOrNull(LootContextParams.BLOCK_STATE),
                context.getParamOrNull(LootContextParams.THIS_ENTITY),
                context.getParamOrNull(LootContextParams.ORIGIN)
        )) {
            return effectiveFortune;
        }
        // Doubles in long to avoid overflow, then clamps to 0..1024: 3 gives 6, 600 gives 1024, -2
        // gives 0.
        return (int)Math.max(
            0L,
            Math.min(MAX_EFFECTIVE_FORTUNE, (long)effectiveFortune * 2L)
        );
    }

    // Only the boosted harvest of the block being broken right now qualifies.
    private static boolean matchesBoostedHarvest(
            Context context,
            ServerLevel level,
            BlockState block,
            Entity actor,
            Vec3 origin) {
        // The loot origin must lie inside the broken block's position, so loot rolled for
        // neighbouring blocks during the harvest is not boosted.
        return context != null
            && HARVESTING.get()
            && context.boostedLoot
            && context.player.serverLevel() == level
            && context.state == block
            && context.player == actor
            && origin != null
            && context.pos.equals(BlockPos.containing(origin));
    }

    private PlayerBlockBreaker() {
    }
}
