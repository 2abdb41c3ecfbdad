/*
 * Opt-in debug logging of damage handling, turned on by a system property, which tags each line
 * with the chain of nested damage scopes on the current thread. open pushes a Scope onto a
 * thread-local chain and logs the entry, and closing the Scope pops it. event, policy and
 * confirmed log against the innermost scope. Total output is capped by a line count shared across
 * threads. Callers must handle a null return from open and close each Scope they get.
 */
package com.raltetra.diagnostics;

import com.raltetra.RalteTra;
import com.raltetra.combat.DamagePolicy;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class DamageTrace {
    public static final boolean ENABLED = Boolean.getBoolean("raltetra.damageTrace");

    /**
     * Clamped to 1..10000, e.g. 0 becomes 1, 50000 becomes 10000, and an unset property gives 256.
     */
    private static final int LIMIT = Math.max(1, Math.min(10_000, Integer.getInteger("raltetra.damageTrace.limit", 256)));
    /**
     * Empty means no filter; otherwise the value is compared with the target's UUID string.
     */
    private static final String TARGET = System.getProperty("raltetra.damageTrace.target", "");
    private static final AtomicLong IDS = new AtomicLong();
    private static final AtomicInteger LINES = new AtomicInteger();
    private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();

    private DamageTrace() {
    }

    public static Scope open(final LivingEntity target, final DamageSource source, final float amount) {
        // Once the cap is reached, no new scopes are pushed.
        if (!ENABLED || LINES.get() >= LIMIT) {
            return null;
        }
        // The target filter applies only to the outermost scope; nested damage is always traced
        if (CURRENT.get() == null && !TARGET.isEmpty() && !TARGET.equals(target.getUUID().toString())) {
            return null;
        }
        final var scope = new Scope();
        // Logged after the Scope constructor made the scope current, so the line carries the new
        // scope's ids.
        event("enter target=" + target.getUUID()
                + " type=" + source.typeHolder().unwrapKey().map(key -> key.location().toString()).orElse("unregistered")
                + " actor=" + (source.getEntity() == null ? "none" : source.getEntity().getUUID())
                + " amount=" + amount);
        return scope;
    }

    public static void event(final String message) {
        if (!ENABLED) {
            return;
        }
        final var scope = CURRENT.get();
        // The plain get stops the counter from climbing after the cap, while getAndIncrement
        // decides races between threads: with a limit of 256, the thread that gets 255 logs and
        // any later thread skips.
        if (scope == null || LINES.get() >= LIMIT || LINES.getAndIncrement() >= LIMIT) {
            return;
        }
        // A parent of 0 marks the outermost scope; ids start at 1.
        RalteTra.LOGGER.info("TLT_DAMAGE root={} id={} parent={} {}",
                scope.root, scope.id, scope.previous == null ? 0 : scope.previous.id, message);
    }

    public static void policy(final DamagePolicy policy) {
        if (ENABLED) {
            event("policy=" + policy);
        }
    }

    public static void confirmed(final double total, final double health) {
        if (ENABLED) {
            event("confirmed total=" + total + " health=" + health);
        }
    }

    public static final class Scope implements AutoCloseable {
        /**
         * Field initializers run before the constructor body, so this captures the enclosing scope
         * before CURRENT is replaced.
         */
        private final Scope previous = CURRENT.get();
        private final long id = IDS.incrementAndGet();
        /**
         * The outermost scope's id, shared by every scope nested within it.
         */
        private final long root = previous == null ? id : previous.root;

        private Scope() {
            CURRENT.set(this);
        }

        @Override
        public void close() {
            // Closing the outermost scope removes the thread-local value instead of storing null.
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }
}
