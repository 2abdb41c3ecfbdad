/*
 * Gives absorption to a server player whose carried travail curio holds the Far Reach Witness
 * record, in proportion to health lost. A float in persistent data tracks how much of the player's
 * absorption came from this grant. spent lowers the balance when absorption is used, the tick
 * clamps it to the absorption actually present, and reclaim removes exactly that amount once the
 * record is no longer carried.
 */
package com.raltetra.farreach;

import com.raltetra.TravailAspect;
import com.raltetra.combat.DamageHealthLossEvent;
import com.raltetra.config.TravailConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.LongTravailData;
import com.raltetra.runtime.effects.OverflowHealing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Witness状态下，玩家每次损失生命值均按配置生成吸收。 */
@EventBusSubscriber(modid = "the_long_travail")
public final class WitnessAbsorption {
	private static final String KEY = "LongTravailFarReachAbsorption";

	@SubscribeEvent
	public static void onHealthLoss(DamageHealthLossEvent event) {
		if (event.getEntity() instanceof ServerPlayer p) grant(p, event.amount());
	}

	/** Without the Far Reach Witness diary the grant is taken back; with it, it never exceeds the absorption left. */
	@SubscribeEvent
	public static void tick(PlayerTickEvent.Post event) {
		// With no grant there is nothing to take back or clamp, so the diary is not read.
		if (!(event.getEntity() instanceof ServerPlayer p) || balance(p) <= 0) return;
		// Losing the record takes the whole balance back. Otherwise the balance shrinks to match
		// absorption already lost elsewhere.
		if (!carrying(p)) reclaim(p);
		else clamp(p, p.getAbsorptionAmount());
	}

	private static boolean carrying(ServerPlayer player) {
		ItemStack carried = TravailCurios.stack(player);
		return player.isAlive() && !carried.isEmpty() &&
				LongTravailData.hasWitness(carried, TravailAspect.FAR_REACH);
	}

	public static void grant(ServerPlayer player, double healthLost) {
		if (!carrying(player)) return;
		float total = player.getAbsorptionAmount();
		// The balance is clamped to current absorption in case some was consumed without spent
		// being called.
		float owned = Math.min(total, player.getPersistentData().getFloat(KEY));
		double ratio = TravailConfig.FAR_WITNESS_ABSORPTION_RATIO.get();
		double cap = TravailConfig.FAR_WITNESS_ABSORPTION_CAP.get();
		// Example: healthLost 3 and ratio 0.5 round up to 2. With cap 10 and owned 9, only 1 is
		// added.
		float add = (float) Math.min(cap - owned, Math.ceil(healthLost * ratio));
		if (add <= 0f) return;
		OverflowHealing.addAbsorption(player, add);
		// Only the real increase in absorption counts toward the balance, so the balance never
		// claims more than addAbsorption actually gave.
		save(player, owned + Math.min(add, Math.max(0f, player.getAbsorptionAmount() - total)));
	}

	public static void spent(ServerPlayer player, float ownedBefore, float loss) {
		if (ownedBefore <= 0 || loss <= 0) return;
		// The caller passes the balance from before the loss. The result is floored at zero, which
		// deletes the key.
		save(player, Math.max(0, ownedBefore - loss));
	}

	public static float balance(ServerPlayer p) {
		return p.getPersistentData().getFloat(KEY);
	}

	public static void clamp(ServerPlayer p, float max) {
		if (balance(p) > max) save(p, Math.max(0, max));
	}

	/** 只回收本馈赠，不改变玩家原有或其他来源的吸收。 */
	public static void reclaim(ServerPlayer player) {
		float owned = balance(player);
		if (owned <= 0) return;
		save(player, 0);
		// Flooring at zero keeps absorption from going negative when less remains than was
		// granted.
		player.setAbsorptionAmount(Math.max(0, player.getAbsorptionAmount() - owned));
	}

	private static void save(ServerPlayer player, float owned) {
		// Zero or negative balances delete the key, so balance later reads 0.
		if (owned > 0) player.getPersistentData().putFloat(KEY, owned);
		else player.getPersistentData().remove(KEY);
	}

	private WitnessAbsorption() {}
}
