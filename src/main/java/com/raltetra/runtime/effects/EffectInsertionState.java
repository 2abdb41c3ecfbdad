/*
 * Captures, before an effect insertion, what the insertion can change: the stored instance for one
 * effect and every link of its hidden chain, a copy of each attribute instance, health, absorption
 * and the sync marker. restore writes these back with each step in its own attempt, so one failure
 * does not stop the rest, then throws one exception carrying all failures. The sync resend runs
 * only when every server-side step succeeded.
 */
package com.raltetra.runtime.effects;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/** Restores one effect insertion's full runtime state. */
final class EffectInsertionState {
	private final LivingEntity target;
	private final Holder<MobEffect> effect;
	/**
	 * This is the entity's live map, so restore writes straight into it.
	 */
	private final Map<Holder<MobEffect>, MobEffectInstance> effects;
	private final MobEffectInstance previous;

	/**
	 * Restores the original object in place from a detached copy of its details plus the hidden
	 * link it had, so the same instance keeps its old values.
	 */
	private record Node(MobEffectInstance original,
		MobEffectInstance details, MobEffectInstance hidden) {
		void restore() {
			com.raltetra.mixin.effects.EffectDurationAccessor access =
				(com.raltetra.mixin.effects.EffectDurationAccessor)
					(Object) original;
			access.travail$restoreDetails(details);
			access.travail$hiddenEffect(hidden);
		}
	}

	private record AttributeState(AttributeInstance original,
		AttributeInstance saved) {
	}

	private final java.util.List<Node> chain = new java.util.ArrayList<>();
	private final Map<Holder<Attribute>, AttributeState> attributes =
		new LinkedHashMap<>();
	private final com.raltetra.mixin.effects.EffectAttributesAccessor
		attributeAccess;
	private final float health;
	private final float absorption;
	private final boolean marked;

	EffectInsertionState(LivingEntity target, Holder<MobEffect> effect) {
		this.target = target;
		this.effect = effect;
		this.effects = ((com.raltetra.mixin.effects.LivingEffectsAccessor)
			target).travail$activeEffects();
		this.previous = effects.get(effect);
		java.util.Set<MobEffectInstance> seen =
			java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
		MobEffectInstance node = previous;
		while (node != null) {
			// Same limits as EffectCopies: a repeated instance or a chain past 128 links makes
			// construction throw, which addOrGet reports before touching the entity.
			if (!seen.add(node) || chain.size() >= EffectCopies.MAX_CHAIN_LENGTH) {
				throw new IllegalArgumentException(
					"Cannot snapshot invalid hidden effect chain");
			}
			MobEffectInstance hidden =
				((com.raltetra.mixin.effects.EffectDurationAccessor)
					(Object) node).travail$hiddenEffect();
			// The hidden link is stored apart from the details copy and reset explicitly by
			// Node.restore.
			chain.add(new Node(node, new MobEffectInstance(node), hidden));
			node = hidden;
		}
		this.attributeAccess = (com.raltetra.mixin.effects
			.EffectAttributesAccessor) target.getAttributes();
		attributeAccess.travail$instances().forEach((attribute, instance) -> {
			// A detached instance with a no-op change callback; replaceFrom fills it with the live
			// instance's values.
			AttributeInstance saved = new AttributeInstance(attribute, ignored -> {});
			saved.replaceFrom(instance);
			attributes.put(attribute, new AttributeState(instance, saved));
		});
		this.health = target.getHealth();
		this.absorption = target.getAbsorptionAmount();
		this.marked = InsertedEffectSync.isMarked(target, effect);
	}

	void restore() {
		java.util.ArrayList<RuntimeException> failures =
			new java.util.ArrayList<>();
		// Chain links are reset first, then the map entry is put back to the previous instance or
		// removed, and the effects are flagged dirty.
		for (Node node : chain) attempt(failures, node::restore);
		attempt(failures, () -> {
			if (previous == null) effects.remove(effect);
			else effects.put(effect, previous);
			if (effects.get(effect) != previous) {
				throw new IllegalStateException("Effect storage rejected rollback");
			}
			((com.raltetra.mixin.effects.LivingEffectsAccessor) target)
				.travail$effectsDirty(true);
		});

		// Put the original attribute instances back and reset their saved values.
		java.util.Map<Holder<Attribute>, AttributeInstance> current =
			attributeAccess.travail$instances();
		for (Map.Entry<Holder<Attribute>, AttributeState> entry :
			attributes.entrySet()) {
			attempt(failures, () -> {
				AttributeState state = entry.getValue();
				// The original instance objects are put back in case the map now holds
				// replacements, then reset from their saved copies.
				current.put(entry.getKey(), state.original());
				state.original().replaceFrom(state.saved());
			});
		}
		for (Map.Entry<Holder<Attribute>, AttributeInstance> entry :
			new java.util.ArrayList<>(current.entrySet())) {
			// Attributes created after the snapshot stay in the map but are reset from a freshly
			// created default; if none can be created, that attribute's attempt fails.
			if (attributes.containsKey(entry.getKey())) continue;
			attempt(failures, () -> {
				AttributeInstance fallback = attributeAccess.travail$supplier()
					.createInstance(ignored -> {}, entry.getKey());
				if (fallback == null) {
					throw new IllegalStateException(
						"No default for attribute created during effect callback");
				}
				entry.getValue().replaceFrom(fallback);
			});
		}
		attempt(failures, () -> {
			// Health and absorption are only set when they differ from the saved values.
			if (target.getHealth() != health) target.setHealth(health);
			if (target.getAbsorptionAmount() != absorption) {
				target.setAbsorptionAmount(absorption);
			}
		});
		// Resync the client only once the server-side rollback succeeded.
		if (failures.isEmpty()) {
			attempt(failures, () ->
				InsertedEffectSync.restore(target, effect, previous, marked));
		}
		// The first failure becomes the cause and the rest are suppressed, e.g. three failures
		// give one cause and two suppressed.
		if (!failures.isEmpty()) {
			IllegalStateException failure = new IllegalStateException(
				"Effect insertion rollback incomplete", failures.get(0));
			for (int index = 1; index < failures.size(); index++) {
				failure.addSuppressed(failures.get(index));
			}
			throw failure;
		}
	}

	private static void attempt(java.util.List<RuntimeException> failures,
		Runnable action) {
		try {
			// Only RuntimeExceptions are collected; an Error stops the rollback at once.
			action.run();
		} catch (RuntimeException failure) {
			failures.add(failure);
		}
	}
}
