/*
 * Carries out a one-time death for a living entity inside a per-thread frame and, for non-players,
 * forces its removal to completion. commit locks the entity and commits zero health. It then calls
 * the vanilla death and terminate for non-players, or m_6667_ for players. While locked,
 * enterDeath lets the frame's own target and source through once, and bypassDeathCheck then marks
 * the frame admitted. terminate marks cleanup pending, registers the entity with ExecutionWatch,
 * attempts vanilla removal and falls back to raw cleanup, then syncs and clears the pending flag.
 * retryCleanup reruns terminate for entities still pending. If death never starts, commit restores
 * the lock, loot and stored health.
 */
package com.raltetra.valley;

import com.raltetra.RalteTra;
import com.raltetra.network.TravailNetwork;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Commits a final execution for one entity instance and drives its cleanup.
 */
public final class FinalExecution {

    /**
     * Holds at most one frame per thread. commit and retryCleanup both refuse to start while one
     * is set, so they never nest on a thread.
     */
    private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();

    private static final class Frame {
        final LivingEntity target;
        final DamageSource source;
        /**
         * deathStarted decides whether commit rolls back. entered and admitted record, in order,
         * passage through enterDeath and bypassDeathCheck.
         */
        boolean deathStarted, entered, admitted;
        Frame(LivingEntity target, DamageSource source) {
            this.target = target;
            this.source = source;
        }
    }

    public static boolean locked(LivingEntity entity) {
        return ((ExecutionBody) entity).travail$executionLocked();
    }

    public static void sealDeath(LivingEntity entity) {
        ((ExecutionBody) entity).travail$executionLocked(true);
    }

    /**
     * Target and source are compared by identity. The entered flag allows only the first matching
     * call per frame through the lock.
     */
    public static boolean enterDeath(LivingEntity target, DamageSource source) {
        if (!locked(target)) return true;
        Frame frame = CURRENT.get();
        if (frame != null && frame.target == target && frame.source == source
                && !frame.entered) {
            frame.entered = true;
            return true;
        }
        return false;
    }

    /**
     * Succeeds only after enterDeath has admitted the same frame. The admitted flag it sets is
     * required for a player commit to count as completed.
     */
    public static boolean bypassDeathCheck(LivingEntity target, DamageSource source) {
        Frame frame = CURRENT.get();
        if (frame != null && frame.target == target && frame.source == source
                && frame.entered) {
            frame.admitted = true;
            AzraelExecution.deathResult(target, source, false);
            return true;
        }
        return false;
    }

    public static boolean terminated(LivingEntity target) {
        return ((ExecutionBody) target).travail$executionTerminated();
    }

    /** Whether final cleanup is still pending. */
    public static boolean cleanupPending(LivingEntity target) {
        return ((ExecutionBody) target).travail$cleanupPending();
    }

    /**
     * Retries the cleanup of a pending execution on the server thread.
     */
    public static boolean retryCleanup(LivingEntity target) {
        // Returns false while a frame is active on this thread, so a retry triggered during a
        // commit does nothing.
        if (target instanceof Player || !cleanupPending(target)) return false;
        if (CURRENT.get() != null) return false;
        if (target.m_9236_().f_46443_ || !target.m_9236_().m_7654_().m_18695_())
            throw new IllegalStateException("Cleanup must run on server thread");
        // enterDeath and bypassDeathCheck compare against this source object, not the source from
        // the original commit.
        Frame frame = new Frame(target, target.m_269291_().m_287172_());
        CURRENT.set(frame);
        try (ExecutionLoot.Scope ignored = ExecutionLoot.observe(target)) {
            terminate(target, VanillaExecution.resolve());
            return true;
        } finally {
            CURRENT.remove();
        }
    }

    private static void terminate(LivingEntity target, VanillaExecution vanilla) {
        ExecutionBody body = (ExecutionBody) target;
        // Pending is set and the entity tracked before anything can throw, so ExecutionWatch
        // retries the cleanup if this call fails.
        body.travail$cleanupPending(true);
        ExecutionWatch.track(target);
        boolean rawRepair = false;
        RuntimeException removeFailure = null;
        try {
            vanilla.remove(target);
        } catch (RuntimeException e) {
            // The removal failure is held back so that raw cleanup can still run.
            removeFailure = e;
        }
        // Finish cleanup directly when vanilla removal left the entity
        // attached or an earlier raw cleanup did not complete.
        if (!ExecutionCleanup.detached(target) || body.travail$rawCleanupRequired()) {
            rawRepair = true;
            // Mark before cleanup so a later retry continues if it throws.
            body.travail$rawCleanupRequired(true);
            try {
                ExecutionCleanup.finishServer(target);
                // Cleared only after finishServer returns normally.
                body.travail$rawCleanupRequired(false);
            } catch (RuntimeException | Error e) {
                if (removeFailure != null && removeFailure != e) e.addSuppressed(removeFailure);
                throw e;
            }
        }
        if (removeFailure != null) {
            RalteTra.LOGGER.warn("Vanilla removal failed; cleanup recovered {}",
                    target.m_20148_(), removeFailure);
        }
        // The stage logged is 5 when raw repair ran, otherwise 4.
        TravailNetwork.sendExecutionTermination(target);
        body.travail$executionTerminated(true);
        body.travail$cleanupPending(false);
        ExecutionLoot.finish(target);
        RalteTra.LOGGER.info("Final execution terminated stage={} entity={} uuid={} class={}; custom death/drop completion is not guaranteed",
                rawRepair ? 5 : 4,
                BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()),
                target.m_20148_(), target.getClass().getName());
    }

    public static boolean commit(LivingEntity target, DamageSource source) {
        // Returns false when a frame is active or the entity is already locked, and throws when
        // called off the server thread.
        if (CURRENT.get() != null || locked(target)) return false;
        if (target.m_9236_().f_46443_ || !target.m_9236_().m_7654_().m_18695_())
            throw new IllegalStateException("Execution must run on the server thread");
        boolean player = target instanceof Player;
        // Resolved before any state is set, so a failure here changes nothing.
        VanillaExecution vanilla = player ? null : VanillaExecution.resolve();
        ExecutionBody body = (ExecutionBody) target;
        ExecutionData data = (ExecutionData) target.m_20088_();
        float before = data.travail$storedHealth();
        Frame frame = new Frame(target, source);
        CURRENT.set(frame);
        body.travail$executionLocked(true);
        try (ExecutionLoot.Scope ignored = ExecutionLoot.observe(target)) {
            ExecutionLoot.arm(target);
            data.travail$commitHealth(0.0F);
            // If health did not reach zero, deathStarted stays false and the finally block undoes
            // the lock, loot and health.
            if (data.travail$storedHealth() != 0.0F
                    || (player && target.m_21223_() != 0.0F)) {
                return false;
            }
            frame.deathStarted = true;
            if (!player) {
                try {
                    vanilla.die(target, source);
                } catch (RuntimeException | Error e) {
                    // Still finish removal when the death call throws.
                    ExecutionLoot.abort(target);
                    try {
                        terminate(target, vanilla);
                    } catch (RuntimeException | Error cleanupFailure) {
                        e.addSuppressed(cleanupFailure);
                    }
                    throw e;
                }
                terminate(target, vanilla);
                return true;
            }
            // For players, success requires passage through bypassDeathCheck and both health
            // readings at zero. Otherwise the lock is kept, because deathStarted is already true.
            target.m_6667_(source);
            boolean completed = frame.admitted && data.travail$storedHealth() == 0.0F
                    && target.m_21223_() == 0.0F;
            if (!completed) RalteTra.LOGGER.warn(
                    "Final execution incomplete entity={} uuid={} admitted={} storedHealth={}; retaining old-instance lock",
                    target.m_6095_(), target.m_20148_(), frame.admitted,
                    data.travail$storedHealth());
            return completed;
        } finally {
            try {
                // Roll back the lock, loot and health only if death never
                // started.
                if (!frame.deathStarted) {
                    body.travail$executionLoot(null);
                    body.travail$executionLocked(false);
                    data.travail$commitHealth(before);
                }
            } finally {
                // Nested in its own finally block so the frame is cleared even if the rollback
                // throws.
                CURRENT.remove();
            }
        }
    }

    private FinalExecution() {}
}
