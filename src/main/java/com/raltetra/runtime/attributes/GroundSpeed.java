package com.raltetra.runtime.attributes;

import com.raltetra.combat.EffectCombatRules;
import com.raltetra.registry.ModAttributes;
import com.raltetra.runtime.effects.StiffState;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

/**
 * Shared application order for ground-movement speed values.
 *
 * <p>An absent modifier means a bonus of zero.
 */
public final class GroundSpeed {

	public interface PropulsionRead {
		boolean travail$deferLimit();
	}

	/**
	 * Keeps one transient additive modifier per source. An equal amount is left in place, and a
	 * zero bonus only removes the old one, so zero and absent mean the same.
	 */
	public static void update(LivingEntity entity, ResourceLocation source,
		double bonus) {
		AttributeInstance pool =
			entity.getAttribute(ModAttributes.GROUND_SPEED_BONUS);
		if (pool == null) return;
		AttributeModifier previous =
			pool.getModifier(source);
		if (previous != null && previous.amount() == bonus) return;
		if (previous != null) pool.removeModifier(source);
		if (bonus != 0) pool.addTransientModifier(
			new AttributeModifier(
				source, bonus,
				AttributeModifier.Operation.ADD_VALUE));
	}

	public static float apply(LivingEntity entity, float original) {
		if (StiffState.active(entity)) return 0;
		AttributeInstance pool =
			entity.getAttribute(ModAttributes.GROUND_SPEED_BONUS);
		double bonus = pool == null ? 0 : pool.getValue();
		// Every source's bonus is in the pool (Eki's rain speed: RainState.tick), which the client
		// gets as a synced attribute. Large penalties floor at zero instead of reversing movement.
		double scale = Math.max(0, 1 + bonus);
		// Entities that defer the limit skip the altitude and revival factors here.
		float limit = entity instanceof PropulsionRead state
			&& state.travail$deferLimit() ? 1 : limit(entity);
		return (float) (original * scale * limit);
	}

	public static float limit(LivingEntity entity) {
		float factor = entity instanceof Player player
			? AltitudePenalty.factor(player) : 1;
		return EffectCombatRules.revival(entity) ? factor * 0.5f : factor;
	}

	private GroundSpeed() {}
}
