/*
 * Handles Sun Chaser carriers. They are immune to fire and lava damage, have fire cleared on every
 * server player tick, and heal in lava every 20 ticks. Around one hit, the order is: snapshot
 * captures the Malice bonus and the target's state before damage, confirmed runs after the hit,
 * and finish runs with the same Hit. In the Witness phase, confirmed writes a suppression deadline
 * into the target's persistent data and clears its hurt cooldown, and finish deals a follow-up
 * Strike to burning targets. Strike sources are recognised through strike(), so the follow-up
 * never triggers confirmed or another Strike.
 */
package com.raltetra.farreach;

import com.raltetra.TravailAspect;
import com.raltetra.api.CarryingApi;
import com.raltetra.api.TravailStateApi;
import com.raltetra.combat.DamageIdentity;
import com.raltetra.combat.DamageScope;
import com.raltetra.combat.DirectStrikeDamage;
import com.raltetra.combat.HurtCooldown;
import com.raltetra.combat.SunBladeActors;
import com.raltetra.common.EntityEnvironment;
import com.raltetra.config.SunBladeConfig;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.scheduling.TickDeadline;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class SunChaser {
	/**
	 * Holds an absolute level game time, not a duration.
	 */
	private static final String UNTIL = "the_long_travail:sun_suppression_until";
	/** 按目标记录各攻击者最近一次追击的时间，间隔来自配置。 */
	private static final Map<LivingEntity, Map<UUID, Long>> LAST_STRIKES = new WeakHashMap<>();

	/**
	 * Marker type that reuses the direct-strike damage type, with the actor as both the direct and
	 * the causing entity. Recognition goes through DamageIdentity.original, so wrapped sources
	 * still match.
	 */
	private static final class Strike extends DamageSource {
		Strike(LivingEntity target, LivingEntity actor) {
			super(DirectStrikeDamage.source(target.level(), actor, actor).typeHolder(), actor);
		}
	}

	/**
	 * maximum is the target's pre-damage max health. bonus is zero unless the attacker is in
	 * Malice.
	 */
	public record Hit(boolean witness, boolean burning, double maximum, double bonus) {}

	public static boolean carrying(LivingEntity entity) {
		return entity instanceof ServerPlayer actor ? CarryingApi.isCarrying(actor, ModRegistry.SUN_CHASER) : MaidIntegration.equipped(
				entity, ModRegistry.SUN_CHASER);
	}

	public static boolean strike(DamageSource source) {
		return DamageIdentity.original(source) instanceof Strike;
	}

	public static boolean immune(LivingEntity target, DamageSource source) {
		return (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypes.LAVA)) && carrying(target);
	}

	public static boolean lavaExempt(ServerPlayer actor) {
		return EntityEnvironment.isInLava(actor) && carrying(actor);
	}

	public static Hit snapshot(LivingEntity target, DamageSource source) {
		LivingEntity actor = SunBladeActors.attacker(source);
		if (actor == null || actor == target || !carrying(actor))
			return new Hit(false, false, 0, 0);
		boolean burning = EntityEnvironment.isBurning(target);
		TravailStateApi.AspectState phase = SunBladeActors.phase(actor, TravailAspect.FAR_REACH);
		boolean malice = phase == TravailStateApi.AspectState.MALICE;
		boolean projectile = malice && source.is(DamageTypeTags.IS_PROJECTILE);
		// Example: a Malice projectile against a burning target with Looting 2 gives burningBonus
		// + projectileBonus + 2 × lootingBonusPerLevel. A Malice melee hit gets only the burning
		// part.
		double bonus = malice && burning ? SunBladeConfig.value("sun_chaser.burningBonus") : 0;
		if (projectile) {
			bonus += SunBladeConfig.value("sun_chaser.projectileBonus");
			int looting = EnchantmentHelper.getEnchantmentLevel(actor.registryAccess()
					.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING), actor);
			// Math.max keeps a negative level from lowering the bonus.
			bonus += Math.max(0, looting) * SunBladeConfig.value("sun_chaser.lootingBonusPerLevel");
		}
		/* 在伤害结算前记录目标的最大生命值。 */
		return new Hit(phase == TravailStateApi.AspectState.WITNESS, burning, target.getMaxHealth(), bonus);
	}

	/** 只有Witness的命中才写入配置的持久压制窗口。 */
	public static void confirmed(LivingEntity target, DamageSource source, Hit hit) {
		// Nothing happens for non-Witness hits, for follow-up Strikes, or for spectator and
		// creative targets.
		if (!hit.witness || strike(source) || target.isSpectator() || target instanceof Player p && p.isCreative())
			return;
		int duration = SunBladeConfig.ticks("sun_chaser.suppressionSeconds");
		// A duration of zero or less writes no deadline, and the clearCooldown call below then has
		// effect only if an older window is still running.
		if (duration > 0)
			target.getPersistentData().putLong(UNTIL, target.level().getGameTime() + duration);
		clearCooldown(target);
	}

	public static void finish(LivingEntity target, DamageSource source, Hit hit) {
		LivingEntity actor = SunBladeActors.attacker(source);
		// The attacker must still be alive, in the same level, carrying, and in Witness. A
		// non-player attacker also needs maid permission to harm a player target.
		if (!hit.witness || !hit.burning || strike(source) || !target.isAlive() || target.isRemoved()
				|| actor == null || !actor.isAlive() || actor.level() != target.level()
				|| !(actor instanceof ServerPlayer) && target instanceof Player p
				&& !MaidIntegration.canHarm(actor, p) || !carrying(actor) || SunBladeActors.phase(actor,
				TravailAspect.FAR_REACH) != TravailStateApi.AspectState.WITNESS)
			return;
		// Example: maximum 40 and strikeFraction 0.1 give a 4.0 strike. Non-positive, NaN and
		// infinite results are dropped.
		double amount = hit.maximum * SunBladeConfig.value("sun_chaser.strikeFraction");
		if (amount <= 0 || !Double.isFinite(amount))
			return;
		long now = target.level().getGameTime();
		Map<UUID, Long> strikes = LAST_STRIKES.computeIfAbsent(
				target, ignored -> new HashMap<>());
		int interval = SunBladeConfig.ticks("sun_chaser.strikeCooldownSeconds");
		// Expired entries are pruned first, so each attacker strikes a given target at most once
		// per interval and the inner map does not keep stale attackers.
		strikes.values().removeIf(last -> TickDeadline.hasElapsed(last, now, interval));
		UUID attacker = actor.getUUID();
		if (strikes.containsKey(attacker) || !DamageScope.claimSun(attacker))
			return;
		// The attacker is recorded before hurt, so anything that re-enters during the hurt call
		// sees the attacker as on cooldown.
		strikes.put(attacker, now);
		// The amount is clamped to the float range because a huge double would otherwise become
		// infinity.
		target.hurt(new Strike(target, actor), (float) Math.min(amount, Float.MAX_VALUE));
	}

	public static boolean suppressed(LivingEntity target) {
		// getLong reads 0 when the key is absent, so an absent key means not suppressed. An
		// expired window or a dead target deletes the key.
		long until = target.getPersistentData().getLong(UNTIL);
		if (until > target.level().getGameTime() && target.isAlive())
			return true;
		if (until != 0)
			target.getPersistentData().remove(UNTIL);
		return false;
	}

	public static void clearCooldown(LivingEntity target) {
		if (suppressed(target))
			HurtCooldown.clear(target);
	}

	@SubscribeEvent
	public static void tick(PlayerTickEvent.Post event) {
		// Only server-player ticks drive maintain from here.
		if (event.getEntity() instanceof ServerPlayer actor)
			maintain(actor);
	}

	/** 携带时熄灭火焰，并在岩浆中每秒恢复生命。 */
	public static void maintain(LivingEntity actor) {
		if (actor.level().isClientSide || !carrying(actor))
			return;
		actor.clearFire();
		// Healing happens once every 20 ticks of the actor's own tick count.
		if (EntityEnvironment.isInLava(actor) && actor.tickCount % 20 == 0)
			actor.heal((float) SunBladeConfig.value("sun_chaser.healing"));
	}

	private SunChaser() {}
}
