/*
 * Computes the amplifier an incoming effect gets on the server: Midnight Lafite levels for any
 * effect, plus the configured Far Reach witness bonus for a beneficial effect on a player whose
 * curio has that witness, unless the effect's id is blacklisted. The sum is capped per effect from
 * the runtime pool's max levels, or a configured fallback.
 */
package com.raltetra.runtime.effects;

import com.raltetra.TravailAspect;
import com.raltetra.config.TravailConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.LongTravailData;
import com.raltetra.runtime.pools.RuntimePools;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Applies level bonuses to incoming effect amplifiers, capped per effect. */
public final class IncomingEffectLevels {
	private IncomingEffectLevels() {}

	public static int adjusted(LivingEntity entity,
		Holder<MobEffect> effect, int base) {
		// On the client, and for the mistletoe effect, the amplifier always stays as given.
		if (entity.level().isClientSide || effect
			.is(com.raltetra.registry.ModRegistry.MISTLETOE_EFFECT.getKey())) return base;
		int bonus = com.raltetra.abyss.MidnightLafite.levels(entity, effect);
		ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
		if (entity instanceof ServerPlayer player && effect.value()
			.getCategory() == MobEffectCategory.BENEFICIAL) {
			ItemStack stack = TravailCurios.stack(player);
			if (!stack.isEmpty() && LongTravailData.hasWitness(
				stack, TravailAspect.FAR_REACH)
				&& (id == null || !RuntimePools.current().levelBonusBlacklist()
					.contains(id))) bonus += TravailConfig.FAR_WITNESS_LEVEL_BONUS.get();
		}
		// With no bonus the cap is not applied, so a base already above it stays.
		if (bonus == 0) return base;
		int max = id == null ?
			TravailConfig.FAR_WITNESS_FALLBACK_MAX_LEVEL.get()
			: RuntimePools.current().maxLevels().getOrDefault(id, TravailConfig.FAR_WITNESS_FALLBACK_MAX_LEVEL.get());
		// The cap is applied as max - 1, e.g. base 0, bonus 2, max 2 gives min(2, 1) = 1; the long
		// sum avoids int overflow and the outer max never returns less than base.
		return Math.max(base, (int) Math.min((long) base + bonus, max - 1L));
	}
}
