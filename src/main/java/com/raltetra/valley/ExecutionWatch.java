/*
 * Keeps a per-level list of non-player living entities whose execution lease is still running, and
 * re-checks on each poll whether each one is still detached, repairing it when it is not. track
 * adds entries under the class lock. run prunes the list under that lock, copies it to an array,
 * then probes outside the lock, using one batch presence lookup when two or more entities are due
 * a deep check. Each entry's schedule widens while it stays quiet, drops to every poll after a
 * repair, and backs off exponentially after failures. Per-level counters feed diagnostics, and a
 * level's state is dropped on unload or once it has no entries.
 */
package com.raltetra.valley;

import com.raltetra.RalteTra;
import com.raltetra.mixin.ExecutionRawEntity;
import com.raltetra.network.TravailNetwork;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "the_long_travail")
public final class ExecutionWatch {

    /**
     * Levels are held as weak keys so tracking does not keep a level alive. Every read or write of
     * this map happens while holding the class lock.
     */
    private static final Map<Level, State> WATCHED = new WeakHashMap<>();

    /**
     * Tracks one entity through a weak reference, so an entity that is collected simply drops out
     * at the next prune. nextProbe and nextDeep count polls of the level's clock, not game time.
     */
    private static final class Entry {
        final WeakReference<LivingEntity> entity;
        final ExecutionLease lease;
        /**
         * lastSync starts at -100 so that the first repair, even at clock 0, passes the 100-poll
         * throttle and sends a sync.
         */
        long nextProbe, nextDeep, lastSync = -100;
        /**
         * quiet is capped at 5, so the fast-probe gap 1 << quiet grows 2, 4, 8, 16 and then stays
         * at 20 because of the cap.
         */
        int restorations, failures, quiet;

        Entry(LivingEntity entity, long now) {
            this.entity = new WeakReference<>(entity);
            this.lease = ((ExecutionBody) entity).travail$executionLease();
            // Staggers first deep checks across a 100-poll window. For example, an m_19879_ of 250
            // added at clock 10 gives nextDeep 61. floorMod keeps negative values in 0..99.
            nextDeep = now + 1 + Math.floorMod(entity.m_19879_(), 100);
        }
    }

    private static final class State {
        /**
         * entries is the list that is changed under the lock. snapshot is the array that run
         * iterates outside the lock, and it is rebuilt only when dirty is set or on the 100-poll
         * scan. clock counts only non-forced polls.
         */
        final List<Entry> entries = new ArrayList<>();
        Entry[] snapshot = new Entry[0];
        boolean dirty;
        long clock, fast, deep, repairs, failures, nanos;
    }

    public record Diagnostics(long polls, long fastChecks, long deepChecks,
            long repairs, long failures, long nanos) {}

    /**
     * An untracked level reports all zeros. The polls field is the level's clock.
     */
    public static synchronized Diagnostics diagnostics(Level level) {
        State state = WATCHED.get(level);
        return state == null
                ? new Diagnostics(0, 0, 0, 0, 0, 0)
                : new Diagnostics(state.clock, state.fast, state.deep,
                        state.repairs, state.failures, state.nanos);
    }

    /**
     * Players are never tracked. An entity without a lease gets one started now. An entity whose
     * lease has already expired is not added. Adding the same entity again, compared by identity,
     * does nothing.
     */
    public static synchronized void track(LivingEntity entity) {
        if (entity instanceof Player) return;
        ExecutionBody body = (ExecutionBody) entity;
        // Start a lease for entities that do not have one yet.
        if (body.travail$executionLease() == null) {
            body.travail$executionLease(ExecutionLease.start(entity.m_9236_().m_46467_()));
        }
        if (body.travail$executionLease().expired(entity.m_9236_().m_46467_()))
            return;
        State state = WATCHED.computeIfAbsent(entity.m_9236_(), ignored -> new State());
        for (Entry entry : state.entries)
            if (entry.entity.get() == entity) return;
        state.entries.add(new Entry(entity, state.clock));
        state.dirty = true;
    }

    /**
     * Forces a check of every entry regardless of schedule, without advancing the clock.
     */
    public static void sweep(Level level) {
        run(level, true);
    }

    public static void poll(Level level) {
        run(level, false);
    }

    private static void run(Level level, boolean force) {
        // A ServerLevel whose m_7654_() reports false from m_18695_ is skipped entirely. Levels of
        // any other type always proceed.
        if (level instanceof ServerLevel server && !server.m_7654_().m_18695_())
            return;
        State state;
        Entry[] entries;
        synchronized (ExecutionWatch.class) {
            state = WATCHED.get(level);
            if (state == null) return;
            if (!force) state.clock++;
            // Entries with expired leases are dropped on every run, forced or not.
            if (state.entries.removeIf(entry -> entry.lease.expired(level.m_46467_())))
                state.dirty = true;
            // Rebuild the snapshot only after membership changes, plus a
            // scan for collected entities every 100 polls.
            if (state.dirty || state.clock % 100 == 0) {
                // Once every entry is gone the whole state is discarded, so a later track starts a
                // fresh state at clock 0.
                state.entries.removeIf(entry -> entry.entity.get() == null);
                if (state.entries.isEmpty()) {
                    WATCHED.remove(level);
                    return;
                }
                // A new array is built each time, so a track call made during the unlocked loop
                // does not affect the iteration.
                state.snapshot = state.entries.toArray(Entry[]::new);
                state.dirty = false;
            }
            entries = state.snapshot;
        }

        // The elapsed time is added in the finally block, so it is counted even when the loop
        // throws.
        long started = System.nanoTime();
        long now = state.clock;
        try {
            // Collect entities due for a deep check so one batch lookup
            // can cover them.
            Set<Entity> deepTargets = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Entry entry : entries) {
                LivingEntity entity = entry.entity.get();
                // Uses the same conditions as the main loop's deep path: due for both probe and
                // deep check (or forced), still in this level, quarantined, and with no cleanup
                // pending.
                if ((force || (now >= entry.nextProbe && now >= entry.nextDeep))
                        && entity != null && entity.m_9236_() == level
                        && ExecutionCleanup.quarantined(entity)
                        && !FinalExecution.cleanupPending(entity)) {
                    deepTargets.add(entity);
                }
            }
            Set<Entity> present = null;
            // A single target skips the batch call and uses the individual check. If the batch
            // call fails, present stays null and every entity falls back to the individual check.
            if (deepTargets.size() > 1) {
                try {
                    present = ((ExecutionStorage) level).travail$present(deepTargets);
                } catch (RuntimeException e) {
                    RalteTra.LOGGER.warn("Execution batch audit unavailable; using individual checks", e);
                }
            }
            for (Entry entry : entries) {
                if (!force && now < entry.nextProbe) continue;
                LivingEntity entity = entry.entity.get();
                if (entity == null || entity.m_9236_() != level
                        || !ExecutionCleanup.quarantined(entity)) continue;
                // A check is full when forced or when the entry's deep time has been reached. Only
                // full checks move nextDeep 100 polls ahead.
                boolean full = force || now >= entry.nextDeep;
                try {
                    // Pending server cleanup is retried instead of audited.
                    if (!level.f_46443_ && FinalExecution.cleanupPending(entity)) {
                        state.deep++;
                        present = null;
                        FinalExecution.retryCleanup(entity);
                    } else {
                        if (full) { state.deep++; entry.nextDeep = now + 100; }
                        else state.fast++;
                        boolean detached;
                        // The batch result is used only for a full check of an entity that was in
                        // the batch. The entity counts as detached when its reason is KILLED and
                        // it is absent from present.
                        if (full && present != null && deepTargets.contains(entity)) {
                            detached = ((ExecutionRawEntity) entity).travail$reason()
                                    == Entity.RemovalReason.KILLED && !present.contains(entity);
                        } else {
                            detached = ExecutionCleanup.detached(entity, full);
                        }
                        // Repair when the entity is still attached, or when
                        // client cleanup is pending.
                        if ((level.f_46443_ && FinalExecution.cleanupPending(entity)) || !detached) {
                            // present is cleared after a repair, so later entries in this run use
                            // individual checks.
                            present = null;
                            ExecutionCleanup.rawDetach(entity, full);
                            entry.lease.restored();
                            if (level.f_46443_) {
                                ((ExecutionBody) entity).travail$executionTerminated(true);
                                ((ExecutionBody) entity).travail$cleanupPending(false);
                            }
                            state.repairs++;
                            entry.restorations++;
                            entry.quiet = 0;
                            // Termination syncs are sent only when f_46443_ is false, and at most
                            // once per 100 polls per entry.
                            if (!level.f_46443_ && now - entry.lastSync >= 100) {
                                TravailNetwork.sendExecutionTermination(entity);
                                entry.lastSync = now;
                            }
                            // Logs on the first repair and then on every 200th, to limit log
                            // volume.
                            if (entry.restorations == 1 || entry.restorations % 200 == 0) {
                                RalteTra.LOGGER.info("Execution reinsertion repaired side={} uuid={} count={}",
                                        level.f_46443_ ? "client" : "server", entity.m_20148_(), entry.restorations);
                            }
                            // A repaired entry is probed again on the next poll. quiet is reset,
                            // so its fast backoff starts over.
                            entry.nextProbe = now + 1;
                            entry.failures = 0;
                            continue;
                        }
                    }
                    entry.failures = 0;
                    // Quiet path example: quiet moves from 2 to 3 at now 50 with nextDeep 120,
                    // giving nextProbe min(120, 58) = 58. The probe is never scheduled past the
                    // next deep check.
                    entry.quiet = Math.min(5, entry.quiet + 1);
                    entry.nextProbe = Math.min(entry.nextDeep,
                            now + Math.min(20, 1 << entry.quiet));
                } catch (RuntimeException e) {
                    // Exponential backoff after failures.
                    entry.lease.restored();
                    state.failures++;
                    entry.failures++;
                    // After failures 1, 2 and 3 the gap is 2, 4 and 8 polls. From the 8th failure
                    // on it is 256, capped at 200.
                    entry.nextProbe = now + Math.min(200, 1 << Math.min(entry.failures, 8));
                    if (entry.failures == 1 || entry.failures % 200 == 0) {
                        RalteTra.LOGGER.warn("Execution repair deferred for " + entity.m_20148_(), e);
                    }
                }
            }
        } finally {
            state.nanos += System.nanoTime() - started;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.LevelTickEvent event) {
        // Polls only when f_46443_ is false and in the END phase. LOWEST priority runs it after
        // other listeners of this event.
        if (!event.level.f_46443_ && event.phase == TickEvent.Phase.END)
            poll(event.level);
    }

    @SubscribeEvent
    public static synchronized void unload(LevelEvent.Unload event) {
        // Drops the level's state at once, rather than waiting for the weak key to clear.
        WATCHED.remove(event.getLevel());
    }

    private ExecutionWatch() {}
}
