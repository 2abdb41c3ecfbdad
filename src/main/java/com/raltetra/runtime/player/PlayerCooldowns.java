/*
 * Static wrappers that keep per-player cooldowns in the player's persistent NBT compound under
 * caller-chosen keys. Counters that are ticked down are handled by RemainingTicks, and deadlines
 * measured against a caller-supplied current time are handled by TickDeadline, so both share one
 * compound.
 */
package com.raltetra.runtime.player;

import com.raltetra.runtime.scheduling.RemainingTicks;
import com.raltetra.runtime.scheduling.TickDeadline;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public final class PlayerCooldowns {
	private PlayerCooldowns() {
	}

	public static int remainingTicks(Player player, String key) {
		return RemainingTicks.get(player.getPersistentData(), key);
	}

	/**
	 * Reads the raw int straight from the compound, bypassing RemainingTicks, so an absent key
	 * yields 0.
	 */
	public static int storedTicks(Player player, String key) {
		return player.getPersistentData().getInt(key);
	}

	public static void startTicks(Player player, String key, int ticks) {
		RemainingTicks.start(player.getPersistentData(), key, ticks);
	}

	public static boolean tick(Player player, String key) {
		return RemainingTicks.tick(player.getPersistentData(), key);
	}

	public static void extendTicks(Player player, String key, int ticks) {
		RemainingTicks.extend(player.getPersistentData(), key, ticks);
	}

	/**
	 * The caller passes the current time, which is compared against the deadline TickDeadline
	 * stored under the key.
	 */
	public static long remainingUntil(Player player, String key, long now) {
		return TickDeadline.remaining(player.getPersistentData(), key, now);
	}

	public static void startDeadline(Player player, String key, long now, int duration) {
		TickDeadline.start(player.getPersistentData(), key, now, duration);
	}

	/**
	 * Copies the stored long unchanged, and if the source lacks the key, the target's existing
	 * entry is left untouched.
	 */
	public static void copyDeadlineIfPresent(Player source, Player target, String key) {
		CompoundTag data = source.getPersistentData();
		if (data.contains(key)) {
			target.getPersistentData().putLong(key, data.getLong(key));
		}
	}
}
