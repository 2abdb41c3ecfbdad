/*
 * Lists a server player's active beneficial effects and removes either one chosen at random or all
 * of them, each removal going through EffectChanges.remove with the caller's malice flag passed
 * unchanged.
 */
package com.raltetra.runtime.effects;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class BeneficialEffects {
	public static List<Holder<MobEffect>> current(ServerPlayer player) {
		return player.getActiveEffects().stream()
			.filter(effect -> effect.getEffect().value().getCategory()
				== MobEffectCategory.BENEFICIAL)
			.map(effect -> effect.getEffect()).distinct().toList();
	}

	public static void removeRandom(ServerPlayer player, boolean malice) {
		List<Holder<MobEffect>> effects = current(player);
		// With no beneficial effect nothing happens; otherwise nextInt over the list size picks
		// each entry equally, e.g. three effects give index 0, 1 or 2.
		if (!effects.isEmpty()) {
			EffectChanges.remove(player,
				effects.get(player.getRandom().nextInt(effects.size())), malice);
		}
	}

	public static void removeAll(ServerPlayer player, boolean malice) {
		// The list from current is built before any removal starts, so removing effects does not
		// disturb this iteration.
		current(player).forEach(effect -> EffectChanges.remove(player, effect,
			malice));
	}

	private BeneficialEffects() {}
}
