/*
 * Applies health loss that cannot kill, and decides whether a requested health change on a
 * peaceful entity is blocked. Both do nothing on the client; nonlethalFraction also skips dead or
 * peaceful entities and non-finite or non-positive inputs.
 */
package com.raltetra.runtime.effects;

import com.raltetra.combat.CombatContext;
import com.raltetra.combat.EffectCombatRules;

import net.minecraft.world.entity.LivingEntity;

/**
 * Nonlethal health loss and guards against health changes on peaceful entities.
 */
public final class HealthLoss {
	/** Removes a fraction of maximum health without dropping below one. */
	public static void nonlethalFraction(LivingEntity entity, double fraction) {
		if (entity.level().isClientSide || !entity.isAlive()
			|| EffectCombatRules.peaceful(entity)) return;
		float health = entity.getHealth();
		float max = entity.getMaxHealth();
		if (!Float.isFinite(health) || !Float.isFinite(max)
			|| health <= 1 || max <= 0
			|| !Double.isFinite(fraction) || fraction <= 0) return;
		// Loss is capped to leave one point, e.g. max 20, fraction 0.25, health 8 gives min(5, 7)
		// = 5 and next 3; health 3 gives min(5, 2) = 2 and next 1.
		float loss = (float) Math.min(max * fraction, health - 1);
		if (loss <= 0) return;
		float next = Math.max(1, health - loss);
		// setHealth runs only when the maid integration returns false for this entity.
		if (!com.raltetra.integration.MaidIntegration
			.applyNonlethalEffectLoss(entity, next)) entity.setHealth(next);
	}

	public static boolean blocks(LivingEntity entity, float requested) {
		if (entity.level().isClientSide
			|| CombatContext.allowsKillHealthChange(entity)
			|| !EffectCombatRules.peaceful(entity)) return false;
		float current = entity.getHealth();
		float max = entity.getMaxHealth();
		if (!(current > 0)) return false;
		// Lowering an overhealed value exactly to max is allowed, e.g. health 25 with max 20 and a
		// request of 20.
		if (Float.isFinite(max) && max > 0 && current > max && requested == max) return false;
		// NaN requests and any decrease are blocked; equal or higher values pass.
		return Float.isNaN(requested) || requested < current;
	}

	private HealthLoss() {}
}
