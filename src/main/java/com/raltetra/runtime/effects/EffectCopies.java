/*
 * Copies an effect instance together with the chain of instances hidden behind it, optionally
 * rescaling every duration, so the result shares no instance with the input. The chain is first
 * walked and checked, then rebuilt from its tail so each new copy can link to the copy of its
 * successor.
 */
package com.raltetra.runtime.effects;

import net.minecraft.world.effect.MobEffectInstance;

/** Builds detached effect chains without owned cycles or repeated hidden instances. */
public final class EffectCopies {
	public static final int MAX_CHAIN_LENGTH = 128;

	public static final class InvalidChain extends IllegalArgumentException {
		private InvalidChain(String message) { super(message); }
	}

	public static MobEffectInstance copy(MobEffectInstance incoming) {
		return copy(incoming, duration -> duration);
	}

	public static MobEffectInstance shortened(MobEffectInstance incoming, double multiplier) {
		// Positive durations are scaled and rounded up, e.g. 100 ticks at 0.5 gives 50 and 3 ticks
		// at 0.5 gives 2; zero and negative durations pass through unchanged.
		return copy(incoming, duration -> duration > 0 ? (int) Math.ceil(duration * multiplier) : duration);
	}

	private static MobEffectInstance copy(MobEffectInstance incoming, java.util.function.IntUnaryOperator duration) {
		java.util.ArrayList<MobEffectInstance> chain = new java.util.ArrayList<>();
		java.util.Set<MobEffectInstance> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
		MobEffectInstance node = incoming;
		while (node != null) {
			// Identity comparison catches any instance reached twice, which would otherwise loop
			// forever.
			if (!seen.add(node)) throw new InvalidChain("Cyclic hidden effect chain");
			// The size check runs before adding, so at most 128 links are accepted and a 129th
			// throws.
			if (chain.size() >= MAX_CHAIN_LENGTH) throw new InvalidChain("Hidden effect chain exceeds " + MAX_CHAIN_LENGTH);
			chain.add(node);
			node = ((com.raltetra.mixin.effects.EffectDurationAccessor) (Object) node).travail$hiddenEffect();
		}

		MobEffectInstance result = null;
		// Walking backwards, result holds the copy of the next link (null for the tail), so the
		// last copy built is the head.
		for (int index = chain.size() - 1; index >= 0; index--) {
			MobEffectInstance original = chain.get(index);
			MobEffectInstance copy = new MobEffectInstance(original);
			int length = duration.applyAsInt(original.getDuration());
			((com.raltetra.mixin.effects.EffectDurationAccessor) (Object) copy).travail$duration(length);
			((com.raltetra.mixin.effects.EffectDurationAccessor) (Object) copy).travail$hiddenEffect(result);
			result = copy;
		}
		return result;
	}

	private EffectCopies() {}
}
