/*
 * Decides whether a player counts as equipped. The gold check needs a server player carrying the
 * golden-age item; the plain check needs a living non-spectator with a functional Icarus curio in
 * a "back" slot.
 */
package com.raltetra.farreach;

import com.raltetra.api.CarryingApi;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.equipment.CurioLookup;
import com.raltetra.registry.ModRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class FarReachEquipment {
	public static boolean equipped(Player player, boolean gold) {
		if (gold)
			return player instanceof ServerPlayer p && CarryingApi.isCarrying(p, ModRegistry.GOLDEN_AGE);
		return player.isAlive() && !player.isSpectator()
				&& CurioLookup.hasFunctional(player, ModRegistry.ICARUS,
						context -> AccessoryEquipRules.matchesSlot(context, "back"));
	}

	private FarReachEquipment() {}
}
