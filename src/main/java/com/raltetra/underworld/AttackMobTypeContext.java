package com.raltetra.underworld;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Scopes, per thread, which living target the current attack treats as undead. Contexts nest;
 * closing one restores the enclosing context.
 */
public final class AttackMobTypeContext implements AutoCloseable {
    private static final ThreadLocal<AttackMobTypeContext> CURRENT = new ThreadLocal<>();

    /**
     * Field initialisers run before the constructor body, so this captures the outer context
     * before CURRENT points here.
     */
    private final AttackMobTypeContext previous = CURRENT.get();
    private final LivingEntity target;

    private AttackMobTypeContext(LivingEntity target) {
        this.target = target;
        CURRENT.set(this);
    }

    /**
     * Opens a context that treats the living target as undead when the attacker sees undead.
     * Missing attackers, self-targets and non-living targets get a neutral context.
     */
    public static AttackMobTypeContext open(LivingEntity attacker, Entity target) {
        return new AttackMobTypeContext(attacker != null && attacker != target
                && target instanceof LivingEntity living && UnderworldItems.seesUndead(attacker)
                ? living : null);
    }

    /**
     * Temporarily returns nested attack calculations to unmodified behavior.
     */
    public static AttackMobTypeContext suspend() {
        return new AttackMobTypeContext(null);
    }

    /** Reports undead treatment only for the target of the innermost open context. */
    public static boolean treatsAsUndead(Entity queried) {
        AttackMobTypeContext current = CURRENT.get();
        // A neutral or suspended innermost context hides any outer target.
        return current != null && current.target != null && current.target == queried;
    }

    @Override
    public void close() {
        // Contexts must close innermost first, as try-with-resources does, or the wrong context is
        // restored.
        if (previous == null) {
            // Leaves no entry on the thread once the outermost context closes.
            CURRENT.remove();
        } else {
            CURRENT.set(previous);
        }
    }
}
