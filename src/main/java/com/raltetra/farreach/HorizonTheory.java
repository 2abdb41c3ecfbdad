/*
 * Applies Horizon Theory rules to a carrier, which is a server player or a maid-integration
 * entity, according to its Far Reach phase. A Malice carrier blocks hits whose height difference
 * exceeds a configured value, and any single hit is capped to a fraction of its maximum health. A
 * Witness carrier gets a timed invulnerability window after each confirmed hit, and a Witness
 * attacker gets a flat damage bonus above a height difference. Damage tagged as bypassing
 * invulnerability is exempt from blocking, the window and both caps.
 */
package com.raltetra.farreach;

import com.raltetra.TravailAspect;
import com.raltetra.api.CarryingApi;
import com.raltetra.api.EntityHeightApi;
import com.raltetra.api.TravailStateApi;
import com.raltetra.combat.EffectCombatRules;
import com.raltetra.config.ThemeItemConfig;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.registry.ModRegistry;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class HorizonTheory {
	private static boolean carrying(LivingEntity entity) {
		return entity instanceof ServerPlayer p ?
				CarryingApi.isCarrying(p, ModRegistry.HORIZON_THEORY) :
				MaidIntegration.equipped(entity, ModRegistry.HORIZON_THEORY);
	}

	public static boolean blocked(LivingEntity target, DamageSource source) {
		if (target.level().isClientSide || !ordinary(source)) return false;
		LivingEntity actor = EffectCombatRules.actor(source);
		if (actor != null && actor != target &&
				EntityHeightApi.heightDifference(actor, target) > ThemeItemConfig.get(
						"horizon_theory.maliceHeightDifference") && carrying(target) && phase(
						target, false)) return true;
		// A missing entry defaults to Long.MIN_VALUE, so the check is false. Overworld time is the
		// same clock that confirmed uses. For example, confirmed at 1000 with ticks returning 40
		// blocks while the time is below 1040.
		return target.getServer().overworld().getGameTime() <
				UNTIL.getOrDefault(target, Long.MIN_VALUE) && carrying(target) && phase(
				target, true);
	}

	public static double bonus(LivingEntity target, DamageSource source) {
		if (target.level().isClientSide) return 0.0;
		LivingEntity actor = EffectCombatRules.actor(source);
		// The bonus looks at the attacker's carrying and Witness phase, not the target's, and
		// returns the configured value unscaled.
		return actor != null && actor != target && EntityHeightApi.heightDifference(actor, target) >
				ThemeItemConfig.get(
						"horizon_theory.witnessHeightDifference") && carrying(actor) &&
				phase(actor, true) ?
				ThemeItemConfig.get("horizon_theory.heightDamageBonus") : 0.0;
	}

	public static void confirmed(LivingEntity target, DamageSource source) {
		if (!target.level().isClientSide && ordinary(source) && carrying(target) &&
				phase(target, true))
			UNTIL.put(target, target.getServer().overworld().getGameTime() +
					ThemeItemConfig.ticks("horizon_theory.invulnerabilitySeconds"));
	}

	/**
	 * Weak keys let entries for discarded entities disappear even when clear is never called.
	 */
	private static final Map<LivingEntity, Long> UNTIL = new WeakHashMap<>();

	public static void clear(LivingEntity entity) {
		UNTIL.remove(entity);
	}

	public static float capHealth(LivingEntity target, DamageSource source, float requested) {
		if (target.level().isClientSide || !ordinary(source) || !carrying(target) ||
				!phase(target, false))
			return requested;
		// Health is never set below current health minus the cap fraction of maximum health. For
		// example, health 20, max 20 and cap 0.25 give a floor of 15, so a requested 10 becomes
		// 15.
		return Math.max(requested, target.getHealth() - (float)
				(target.getMaxHealth() * ThemeItemConfig.get("horizon_theory.damageCap")));
	}

	public static float capDamage(LivingEntity target, DamageSource source, float amount) {
		if (target.level().isClientSide || !ordinary(source) || !carrying(target) ||
				!phase(target, false))
			return amount;
		// Uses the same cap as capHealth, applied to the amount. With max 20 and cap 0.25, a
		// 12-point hit becomes 5.
		return Math.min(amount,
				(float) (target.getMaxHealth() * ThemeItemConfig.get(
						"horizon_theory.damageCap")));
	}

	private static boolean ordinary(DamageSource source) {
		return !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
	}

	private static boolean phase(LivingEntity entity, boolean witness) {
		TravailStateApi.AspectState state = entity instanceof ServerPlayer p ?
				TravailStateApi.state(p, TravailAspect.FAR_REACH) :
				MaidIntegration.phase(entity, TravailAspect.FAR_REACH);
		// Any other state, including null, matches neither phase.
		return state == (witness ? TravailStateApi.AspectState.WITNESS : TravailStateApi.AspectState.MALICE);
	}

	private HorizonTheory() {}
}
