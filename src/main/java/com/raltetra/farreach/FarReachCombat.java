/*
 * Decides the Far Reach combat effects for a player wearing the functional back accessory: a
 * damage bonus, setting struck targets on fire, and immunity to some damage sources. Each method
 * first runs the non-gold equipment check, so an unequipped player gets no bonus, no ignition and
 * no immunity.
 */
package com.raltetra.farreach;

import com.raltetra.api.TravailStateApi;
import com.raltetra.config.FarReachItemsConfig;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.farreach.icarus.IcarusCombat;
import com.raltetra.farreach.icarus.IcarusEnvironment;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class FarReachCombat {
	public static double bonus(ServerPlayer p) {
		if (!FarReachEquipment.equipped(p, false)) return 0.0;
		// Witness takes precedence over Malice. Sunlight only matters for Malice, and zero
		// sunlight returns 0.0 without calling maliceBonus.
		if (TravailStateApi.hasFarReachWitness(p)) return IcarusCombat.witnessBonus(p);
		if (!TravailStateApi.hasFarReachMalice(p)) return 0.0;
		double sun = IcarusEnvironment.sunlight(p.level().getDayTime());
		return sun == 0.0 ? 0.0 : IcarusCombat.maliceBonus(p, sun);
	}

	public static void ignite(LivingEntity target, DamageSource source) {
		if (!ModeEffectRules.ICARUS_FIRE.applies(target) || target.level().isClientSide || target.fireImmune()
				|| FarReachItemsConfig.IGNITE_SECONDS.get() == 0) return;
		// Only a server player who is not the target and wears the accessory ignites the target,
		// so self-damage and non-player sources never do.
		if (source.getEntity() instanceof ServerPlayer p && p != target && FarReachEquipment.equipped(p, false))
			target.igniteForSeconds(FarReachItemsConfig.IGNITE_SECONDS.get());
	}

	public static boolean immune(ServerPlayer p, DamageSource source) {
		if (!FarReachEquipment.equipped(p, false)) return false;
		if (IcarusCombat.baseImmune(source)) return true;
		return TravailStateApi.hasFarReachWitness(p) && IcarusCombat.witnessImmune(source);
	}

	private FarReachCombat() {}
}
