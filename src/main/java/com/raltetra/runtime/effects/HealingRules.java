package com.raltetra.runtime.effects;

import com.raltetra.abyss.SeaBottle;
import com.raltetra.compat.maidspell.MaidSpellFlowers;
import com.raltetra.farreach.SunChaser;
import com.raltetra.flourishing.FlourishingHealth;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.underworld.UnderworldMalice;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class HealingRules {
	/**
	 * Always false on the client.
	 */
	public static boolean blocked(LivingEntity entity) {
		return !entity.level().isClientSide && (SunChaser.suppressed(entity)
			// A Sun Chaser carrier in lava keeps its lava healing under the Underworld heat block.
			|| UnderworldMalice.active(entity) && !(entity instanceof ServerPlayer p && SunChaser.lavaExempt(p)));
	}

	/**
	 * Runs last, so no later listener can undo the cancellation.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void heal(LivingHealEvent event) {
		if (blocked(event.getEntity())) event.setCanceled(true);
		// A player's or maid's crown adds Yue Linglan's bonus (MaidSpellFlowers); anyone else's crown is EMPTY here.
		else event.setAmount((float) (event.getAmount() * (1 + SeaBottle.healingBonus(event.getEntity())
			+ MaidSpellFlowers.healingBonus(MaidIntegration.springCrown(event.getEntity()), event.getEntity())
			+ FlourishingHealth.healingBonus(event.getEntity())) * FlourishingHealth.healingMultiplier(event.getEntity())));
	}

	private HealingRules() {}
}
