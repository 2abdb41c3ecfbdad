/*
 * Routes a tremor break through FTB Ultimine. tryBreak marks the thread as dispatching, forwards a
 * block right-click to FTB Ultimine, and reports whether batch ran during that call. When called,
 * batch snapshots FTB's cached positions and breaks each one through PlayerBlockBreaker, stopping
 * early if the actor check fails or a break throws. The two ThreadLocal flags are the shared
 * state: DISPATCH is exposed through dispatching(), HANDLED is set by batch, and tryBreak removes
 * both when it finishes.
 */
package com.raltetra.compat.ftbultimine;

import com.raltetra.RalteTra;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.compat.DirectCalls;
import com.raltetra.valley.tremor.PlayerBlockBreaker;
import com.raltetra.valley.tremor.TremorFeedback;

import dev.architectury.event.EventResult;
import dev.ftb.mods.ftbultimine.FTBUltimine;
import dev.ftb.mods.ftbultimine.FTBUltiminePlayerData;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

public final class TremorUltimine {
	private static final ThreadLocal<Boolean> DISPATCH = ThreadLocal
		.withInitial(() -> false);
	private static final ThreadLocal<Boolean> HANDLED = ThreadLocal
		.withInitial(() -> false);

	public static boolean dispatching() {
		return DISPATCH.get();
	}

	public static Object pass() {
		try {
			return DirectCalls.call(Direct::pass);
		} catch (ReflectiveOperationException e) {
			// An Error carried as the cause is rethrown unchanged, so it is never wrapped as a
			// contract change.
			if (e.getCause() instanceof Error error) throw error;
			throw new IllegalStateException(
				"Architectury EventResult contract changed", e);
		}
	}

	public static boolean tryBreak(ServerPlayer player,
			InteractionHand hand, BlockPos pos, Direction face) {
		// With the mod absent, this returns before either flag is touched.
		if (!ModList.get().isLoaded("ftbultimine")) return false;
		DISPATCH.set(true);
		HANDLED.set(false);
		try {
			DirectCalls.call(() -> {
				Direct.click(player, hand, pos, face);
				return null;
			});
			// True only if batch ran on this thread while the click was being handled.
			return HANDLED.get();
		} catch (ReflectiveOperationException e) {
			if (e.getCause() instanceof Error error) throw error;
			RalteTra.LOGGER.error(
				"High Frequency Tremor FTB bridge failed; no fallback break performed",
				e);
			TremorFeedback.FAILURE.send(player);
			// Reporting the click as handled after a bridge failure means the caller receives
			// true, matching the log message that no fallback break is done.
			return true;
		} finally {
			// Both flags are removed rather than set to false, so a reused thread starts again
			// from the false initial value.
			DISPATCH.remove();
			HANDLED.remove();
		}
	}

	public static int batch(ServerPlayer player, Object data) {
		// HANDLED is set before any early return, so tryBreak reports the click as handled even
		// when no block breaks.
		HANDLED.set(true);
		ServerLevel level = player.serverLevel();
		ItemStack held = player.getMainHandItem();
		TravailStateApi.AspectState mode = TravailStateApi.state(player, TravailAspect.DEEP_VALLEY);
		try {
			Object raw = DirectCalls.call(() -> Direct.positions(data));
			if (!(raw instanceof Collection<?> positions)) return 0;
			// The LinkedHashSet keeps FTB's order, drops duplicate positions, and holds immutable
			// copies, so later changes to mutable positions cannot move the targets.
			Set<BlockPos> snapshot = new LinkedHashSet<>();
			for (Object entry : positions) {
				if (entry instanceof BlockPos pos) {
					snapshot.add(pos.immutable());
					continue;
				}
				// A corrupted future collection must not make an id-based write
				// partially authoritative.
				return 0;
			}
			int count = 0;
			for (BlockPos pos : snapshot) {
				// The state is captured before the break so a failure report can show what stood
				// there; it is null when the chunk is not loaded.
				BlockState state = level.hasChunkAt(pos) ?
					level.getBlockState(pos) : null;
				try {
					// The actor check is repeated before every block and returns the count so far.
					// With five positions where the check fails before the third, and both earlier
					// breaks succeeded, the result is 2.
					if (!PlayerBlockBreaker.sameActor(player, level, held, mode))
						return count;
					if (PlayerBlockBreaker.breakBlock(player, pos, mode)) count++;
				} catch (RuntimeException failure) {
					PlayerBlockBreaker.reportFailure(level, pos, state, failure);
					TremorFeedback.FAILURE.send(player);
					return count;
				}
			}
			return count;
		} catch (ReflectiveOperationException e) {
			if (e.getCause() instanceof Error error) throw error;
			RalteTra.LOGGER.error(
				"Unable to read FTB selection for High Frequency Tremor", e);
			TremorFeedback.FAILURE.send(player);
			return 0;
		}
	}

	private static final class Direct {
		static Object pass() {
			return EventResult.pass();
		}

		static void click(Player player, InteractionHand hand, BlockPos pos,
				Direction face) {
			FTBUltimine.getInstance().blockRightClick(player, hand, pos, face);
		}

		static Object positions(Object data) {
			return ((FTBUltiminePlayerData)data).cachedPositions();
		}
	}

	private TremorUltimine() {}
}
