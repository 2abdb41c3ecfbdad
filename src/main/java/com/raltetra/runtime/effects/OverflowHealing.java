/*
 * Heals an entity while a thread-local Request is open, so that code reached through target.heal
 * can claim it and record the healing that overflows. Once the heal returns, that overflow is
 * granted as absorption. Granted absorption is tracked as one permanent MAX_ABSORPTION modifier:
 * addAbsorption grows it and spent shrinks it. Nested heal calls save the outer request and
 * restore it afterwards.
 */
package com.raltetra.runtime.effects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Converts healing above maximum health into tracked absorption.
 */
public final class OverflowHealing {
    /**
     * One Request is created per heal call; claimed ensures that only the first claimer for the
     * matching target gets it.
     */
    public static final class Request {
        final LivingEntity target;
        boolean claimed;
        /** Healing that would exceed maximum health and convert to absorption. */
        public float overflow;

        Request(final LivingEntity target) {
            this.target = target;
        }
    }

    /** Heals and grants tracked absorption for the overflow. */
    public static void heal(final LivingEntity target, final float amount) {
        // Ignores the client side, dead targets, and amounts that are NaN, infinite, zero or
        // negative.
        if (target.level().isClientSide || !target.isAlive()
                || !Float.isFinite(amount) || amount <= 0.0F) {
            return;
        }

        final Request previous = CURRENT.get();
        final Request request = new Request(target);
        CURRENT.set(request);
        try {
            target.heal(amount);
        } finally {
            // Restores the outer request, so a heal nested inside another does not clear or
            // replace it.
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }

        // overflow stays zero unless a claimer wrote to it during target.heal.
        if (!target.isAlive() || request.overflow <= 0.0F) {
            return;
        }

        addAbsorption(target, request.overflow);
    }

    private static final ResourceLocation CAPACITY =
        ResourceLocation.fromNamespaceAndPath("the_long_travail", "granted_absorption");

    /**
     * Adds tracked absorption; the tracked capacity keeps only the amount that actually reached
     * the current shield.
     */
    public static void addAbsorption(final LivingEntity target, final float amount) {
        final AttributeInstance capacity = target.getAttribute(Attributes.MAX_ABSORPTION);
        if (capacity == null || amount <= 0.0F || !Float.isFinite(amount)) {
            return;
        }

        final float before = target.getAbsorptionAmount();
        final AttributeModifier old = capacity.getModifier(CAPACITY);
        final double owned = old == null ? 0.0D : old.amount();
        // The capacity is raised first, so that setAbsorptionAmount is not clamped by the old
        // maximum.
        setCapacity(capacity, owned + amount);

        // Apply the exact Float sum vanilla will store before asking for its resulting shortfall.
        target.setAbsorptionAmount((float) Math.min(Float.MAX_VALUE, (double) before + amount));
        // Shrinks the capacity to what was actually added; for example, with owned 4 and
        // absorption rising from 2 only to 5 despite amount 6, the capacity ends at 7.
        setCapacity(capacity, owned + Math.max(0.0F, target.getAbsorptionAmount() - before));
    }

    /** Removes the given loss from the tracked absorption capacity. */
    public static void spent(final LivingEntity target, final float loss) {
        // The negated comparison also rejects NaN.
        if (!(loss > 0.0F)) {
            return;
        }
        final AttributeInstance capacity = target.getAttribute(Attributes.MAX_ABSORPTION);
        final AttributeModifier old = capacity == null ? null : capacity.getModifier(CAPACITY);
        if (old != null) {
            // Clamped at zero, and a zero capacity removes the modifier.
            setCapacity(capacity, Math.max(0.0D, old.amount() - loss));
        }
    }

    private static void setCapacity(final AttributeInstance capacity, final double amount) {
        // A non-positive amount removes the modifier instead of storing it.
        if (amount <= 0.0D) {
            capacity.removeModifier(CAPACITY);
        } else {
            capacity.addOrReplacePermanentModifier(new AttributeModifier(
                CAPACITY, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * The request open on each thread; heal sets it and claim reads it.
     */
    private static final ThreadLocal<Request> CURRENT = new ThreadLocal<>();

    /**
     * Returns null when no request is open, when the request is for another entity, or when it has
     * already been claimed.
     */
    public static Request claim(final LivingEntity target) {
        final Request request = CURRENT.get();
        if (request == null || request.target != target || request.claimed) {
            return null;
        }
        request.claimed = true;
        return request;
    }

    private OverflowHealing() {
    }
}
