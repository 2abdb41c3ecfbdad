/*
 * Kills a living entity on the server thread once and for all, with a lock that lets only a
 * matching per-thread frame past death hooks. commit installs the frame, sets the lock and zeroes
 * stored health. A non-player then runs the base LivingEntity death and terminate; a player runs
 * its own die. Hooks elsewhere call enterDeath and then bypassDeathCheck, which admit the frame's
 * own target and source once. terminate marks cleanup pending, tries base removal, falls back to
 * ExecutionCleanup if the entity stays attached, then sends the termination packet and finishes
 * loot. retryCleanup reruns terminate for a non-player still flagged pending.
 */
package com.raltetra.valley.execution;

import com.raltetra.RalteTra;
import com.raltetra.network.TravailNetwork;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class FinalExecution {
    // Tracks the execution currently running on this thread so death hooks can admit only it.
    private static final class Frame {
        final LivingEntity target;
        final DamageSource source;
        boolean deathStarted;
        boolean entered;
        boolean admitted;

        Frame(LivingEntity target, DamageSource source) {
            this.target = target;
            this.source = source;
        }
    }

    /**
     * Holds at most one frame per thread; commit and retryCleanup both refuse to start while one
     * is set, so executions never nest on a thread.
     */
    private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();

    public static boolean locked(LivingEntity entity) {
        return ((ExecutionBody)entity).travail$executionLocked();
    }

    public static void sealDeath(LivingEntity entity) {
        ((ExecutionBody)entity).travail$executionLocked(true);
    }

    /**
     * An entity that is not locked always passes. A locked one passes only for this thread's frame
     * with the same target and source instances, compared by identity, and only once, because a
     * second call finds entered already set.
     */
    public static boolean enterDeath(LivingEntity target, DamageSource source) {
        if (!locked(target)) {
            return true;
        }
        var frame = CURRENT.get();
        if (frame == null || frame.target != target || frame.source != source || frame.entered) {
            return false;
        }
        frame.entered = true;
        return true;
    }

    /**
     * Succeeds only after enterDeath admitted the same target and source in this frame. It then
     * sets admitted, which commit checks for players, and hands the death to
     * AzraelExecution.deathResult.
     */
    public static boolean bypassDeathCheck(LivingEntity target, DamageSource source) {
        var frame = CURRENT.get();
        if (frame == null || frame.target != target || frame.source != source || !frame.entered) {
            return false;
        }
        frame.admitted = true;
        AzraelExecution.deathResult(target, source, false);
        return true;
    }

    public static boolean terminated(LivingEntity target) {
        return ((ExecutionBody)target).travail$executionTerminated();
    }

    public static boolean cleanupPending(LivingEntity target) {
        return ((ExecutionBody)target).travail$cleanupPending();
    }

    /**
     * Players and entities without the pending flag return false, as does a call made while a
     * frame is already running on this thread. A client-side or off-thread call throws instead.
     * The frame carries a fresh generic kill source, so death hooks match against that instance
     * and not the original damage.
     */
    public static boolean retryCleanup(LivingEntity target) {
        if (target instanceof Player || !cleanupPending(target)) {
            return false;
        }
        if (CURRENT.get() != null) {
            return false;
        }
        if (target.level().isClientSide || !target.level().getServer().isSameThread()) {
            throw new IllegalStateException("Cleanup must run on server thread");
        }

        var frame = new Frame(target, target.damageSources().genericKill());
        CURRENT.set(frame);
        try (var lootObservation = ExecutionLoot.observe(target)) {
            terminate(target, VanillaExecution.resolve());
            return true;
        } finally {
            CURRENT.remove();
        }
    }

    /**
     * cleanupPending is set first and cleared only at the very end, so any throw leaves it set for
     * retryCleanup. A removal failure is held back so raw cleanup can still run.
     */
    private static void terminate(LivingEntity target, VanillaExecution vanilla) {
        var body = (ExecutionBody)target;
        body.travail$cleanupPending(true);
        ExecutionWatch.track(target);

        boolean stageFive = false;
        RuntimeException removalFailure = null;
        try {
            vanilla.remove(target);
        } catch (RuntimeException ex) {
            removalFailure = ex;
        }

        // Fall back to raw cleanup when vanilla removal did not detach the entity.
        if (!ExecutionCleanup.detached(target) || body.travail$rawCleanupRequired()) {
            stageFive = true;
            body.travail$rawCleanupRequired(true);
            try {
                ExecutionCleanup.finishServer(target);
                body.travail$rawCleanupRequired(false);
            } catch (RuntimeException | Error failure) {
                // Keeps both failures by attaching the removal error to the cleanup error, unless
                // they are the same object.
                if (removalFailure != null && removalFailure != failure) {
                    failure.addSuppressed(removalFailure);
                }
                throw failure;
            }
        }
        // Removal threw but cleanup detached the entity, so the failure is only logged.
        if (removalFailure != null) {
            RalteTra.LOGGER.warn(
                "Vanilla removal failed; cleanup recovered {}",
                target.getUUID(),
                removalFailure
            );
        }

        TravailNetwork.sendExecutionTermination(target);
        body.travail$executionTerminated(true);
        body.travail$cleanupPending(false);
        ExecutionLoot.finish(target);
        // Stage 5 means raw cleanup had to run; stage 4 means base removal alone detached the
        // entity.
        RalteTra.LOGGER.info(
            "Final execution terminated stage={} entity={} uuid={} class={}; custom death/drop completion is not guaranteed",
            stageFive ? 5 : 4,
            BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()),
            target.getUUID(),
            target.getClass().getName()
        );
    }

    /**
     * A running frame or an existing lock returns false with no side effects. Client-side or
     * off-thread calls throw.
     */
    public static boolean commit(LivingEntity target, DamageSource source) {
        if (CURRENT.get() != null || locked(target)) {
            return false;
        }
        if (target.level().isClientSide || !target.level().getServer().isSameThread()) {
            throw new IllegalStateException("Execution must run on the server thread");
        }

        boolean player = target instanceof Player;
        // Players get no handle because they die through their own die method.
        var vanilla = player ? null : VanillaExecution.resolve();
        ExecutionBody body = (ExecutionBody)target;
        var data = (ExecutionData)target.getEntityData();
        // Saved so the finally block can restore health if death never starts.
        float before = data.travail$storedHealth();
        var frame = new Frame(target, source);
        CURRENT.set(frame);
        // The lock is set before health drops, so any death hook fired by commitHealth sees a
        // locked entity and must match the frame.
        body.travail$executionLocked(true);
        try (var lootObservation = ExecutionLoot.observe(target)) {
            ExecutionLoot.arm(target);
            data.travail$commitHealth(0.0F);
            // If the zero did not take, return early. deathStarted is still false, so the finally
            // block rolls back loot, lock and health.
            if (data.travail$storedHealth() != 0.0F
                || (player && target.getHealth() != 0.0F)) {
                return false;
            }
            // From here on the lock stays on, even when a later step fails.
            frame.deathStarted = true;
            if (!player) {
                try {
                    vanilla.die(target, source);
                } catch (RuntimeException | Error failure) {
                    ExecutionLoot.abort(target);
                    try {
                        terminate(target, vanilla);
                    } catch (RuntimeException | Error removalFailure) {
                        failure.addSuppressed(removalFailure);
                    }
                    throw failure;
                }
                terminate(target, vanilla);
                return true;
            }
            target.die(source);
            // A player counts as done only if bypassDeathCheck admitted this frame and both stored
            // and live health are still zero. Otherwise the lock is kept.
            boolean completed = frame.admitted
                && data.travail$storedHealth() == 0.0F
                && target.getHealth() == 0.0F;
            if (!completed) {
                RalteTra.LOGGER.warn(
                    "Final execution incomplete entity={} uuid={} admitted={} storedHealth={}; retaining old-instance lock",
                    target.getType(),
                    target.getUUID(),
                    frame.admitted,
                    data.travail$storedHealth()
                );
            }
            return completed;
        } finally {
            try {
                // Roll back the lock and health if death never began.
                if (!frame.deathStarted) {
                    body.travail$executionLoot(null);
                    body.travail$executionLocked(false);
                    data.travail$commitHealth(before);
                }
            } finally {
                // Placed in an inner finally so the frame is cleared even if the rollback throws.
                CURRENT.remove();
            }
        }
    }

    private FinalExecution() {}
}
