/*
 * Runs an incoming effect through level and duration modifiers, adds it to a living entity on the
 * server, and checks that the entity ends up holding it. addOrGet snapshots the target's effect,
 * attribute and health state, calls prepare, then addEffect; if no entry results, it writes one
 * directly with writeVerified. A failed check or an exception restores the snapshot and returns
 * null.
 */
package com.raltetra.runtime.effects;

import com.raltetra.common.RuntimeFailures;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Adds an effect through its final modifiers and verifies that complete state.
 *
 * <p>Synchronous callbacks run against the final incoming instance. Failed
 * insertion restores the effect entry, its hidden-chain links, attribute
 * containers, health values, and client-sync marker.
 */
public final class EffectInsertion {
	private EffectInsertion() {}

	private record Prepared(LivingEntity target, MobEffectInstance effect) {}

	/**
	 * Holds the target and final instance being added on this thread, so a nested prepare for that
	 * same pair returns it as is instead of applying the modifiers twice.
	 */
	private static final ThreadLocal<Prepared> PREPARED = new ThreadLocal<>();

	public static MobEffectInstance prepare(LivingEntity entity,
		MobEffectInstance incoming, @javax.annotation.Nullable Entity cause) {
		Prepared outer = PREPARED.get();
		if (outer != null && outer.target() == entity
			&& outer.effect() == incoming) return incoming;
		MobEffectInstance effect = incoming;
		// The level bonuses (Midnight Lafite's, Far Reach Witness') go on a copy, so the caller's
		// instance keeps its level.
		int amplifier = IncomingEffectLevels.adjusted(entity, effect.getEffect(), effect.getAmplifier());
		if (amplifier != effect.getAmplifier()) {
			effect = com.raltetra.abyss.MidnightLafite.copyEffect(effect);
			((com.raltetra.mixin.effects.EffectDurationAccessor) effect).travail$amplifier(amplifier);
		}
		// Each later step receives the previous step's result: floral extension, maid extension,
		// Midnight Lafite duration, then floral shortening; only the last result is returned.
		effect = com.raltetra.flourishing.FloralEvents
			.extendedEffect(entity, effect, cause);
		effect = com.raltetra.integration.MaidIntegration
			.extend(entity, effect, cause);
		effect = com.raltetra.abyss.MidnightLafite.duration(entity, effect);
		return com.raltetra.flourishing.FloralPassives
			.shorten(entity, effect);
	}

	@javax.annotation.Nullable
	public static MobEffectInstance addOrGet(LivingEntity target,
		MobEffectInstance incoming, @javax.annotation.Nullable Entity cause) {
		return addOrGet(target, incoming, cause, null);
	}

	@javax.annotation.Nullable
	public static MobEffectInstance addOrGet(LivingEntity target,
		MobEffectInstance incoming, @javax.annotation.Nullable Entity cause,
		@javax.annotation.Nullable java.util.function.Consumer<MobEffectInstance> callback) {
		// Client-side or dead targets get no snapshot and no insertion.
		if (!(target.level() instanceof ServerLevel) || !target.isAlive()) return null;
		EffectInsertionState snapshot;
		RuntimeException failure = null;
		try {
			// A snapshot failure is reported and null returned before the entity is touched.
			snapshot = new EffectInsertionState(target, incoming.getEffect());
		} catch (RuntimeException exception) {
			RuntimeFailures.report("effect insertion snapshot", exception);
			return null;
		}
		try {
			MobEffectInstance effect = prepare(target, incoming, cause);
			Prepared outer = PREPARED.get();
			PREPARED.set(new Prepared(target, effect));
			try {
				target.addEffect(effect, cause);
			} finally {
				// Restores the outer insertion's marker, or clears it at the top level, even when
				// addEffect throws.
				if (outer == null) PREPARED.remove();
				else PREPARED.set(outer);
			}
			// The stored entry is read back rather than trusting addEffect; if addEffect left an
			// entry, inserted stays false and that entry is used as is.
			MobEffectInstance actual = target.getEffect(effect.getEffect());
			boolean inserted = actual == null
				&& writeVerified(target, effect);
			// A directly written entry gets the entity's effect-added hook run for it, then is
			// read back again.
			if (inserted) {
				((com.raltetra.mixin.effects.LivingEffectsAccessor) target)
					.travail$onEffectAdded(effect, cause);
				actual = target.getEffect(effect.getEffect());
			}
			if (actual != null) {
				// A callback replaces the sync; without one, only a directly written entry is sent
				// to clients here.
				if (callback != null) callback.accept(actual);
				else if (inserted) InsertedEffectSync.synchronize(target, actual);
				// Success needs the same instance still stored after the callback; if it was
				// replaced or removed, control falls through to rollback.
				if (target.getEffect(effect.getEffect()) == actual) return actual;
			}
		} catch (RuntimeException exception) {
			failure = exception;
		}

		// Reached on every path that did not return. If rollback throws, the earlier failure is
		// attached as suppressed and the rollback exception propagates.
		try {
			snapshot.restore();
		} catch (RuntimeException rollback) {
			if (failure != null) rollback.addSuppressed(failure);
			throw rollback;
		}

		// Once rollback succeeded, an exception from preparing, adding or the callback is only
		// reported.
		if (failure != null) RuntimeFailures.report("effect insertion callback", failure);
		return null;
	}

	/** Writes one effect entry directly and verifies it, rolling back on mismatch. */
	public static boolean writeVerified(LivingEntity target, MobEffectInstance incoming) {
		java.util.Map<Holder<MobEffect>, MobEffectInstance> active =
			((com.raltetra.mixin.effects.LivingEffectsAccessor) target).travail$activeEffects();
		Holder<MobEffect> key = incoming.getEffect();
		MobEffectInstance previous = active.get(key);
		RuntimeException failure = null;

		try {
			active.put(key, incoming);
			// True only when getEffect returns this exact instance; otherwise, or on an exception,
			// the previous entry or its absence is put back.
			if (target.getEffect(key) == incoming) return true;
		} catch (RuntimeException exception) {
			failure = exception;
		}

		try {
			if (previous == null) active.remove(key);
			else active.put(key, previous);
			// A rollback mismatch throws, with any write failure suppressed; after a clean
			// rollback the write failure is rethrown, or false is returned.
			if (active.get(key) != previous) {
				throw new IllegalStateException(
					"Effect storage did not restore the previous entry");
			}
		} catch (RuntimeException rollback) {
			if (failure != null) rollback.addSuppressed(failure);
			throw rollback;
		}

		if (failure != null) throw failure;
		return false;
	}

	/**
	 * Flags the effects as dirty and sends an update packet for this instance through
	 * broadcastAndSend; on a non-server level only the flag is set.
	 */
	public static void synchronize(LivingEntity target, MobEffectInstance actual) {
		((com.raltetra.mixin.effects.LivingEffectsAccessor) target)
			.travail$effectsDirty(true);
		if (target.level() instanceof ServerLevel level) {
			level.getChunkSource().broadcastAndSend(
				target, new ClientboundUpdateMobEffectPacket(target.getId(), actual, false));
		}
	}
}
