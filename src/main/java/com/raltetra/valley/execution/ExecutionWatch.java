/*
 * Watches quarantined non-player living entities per level and keeps them detached. track
 * registers an entity with a lease. poll, driven by the server tick, advances a per-level clock
 * and checks each due entry; sweep checks every entry without advancing the clock. An entry that
 * is no longer detached is repaired by detaching it again, with optional sync and logging, then
 * rechecked on the next tick; clean checks back off gradually and failures back off harder. List
 * changes happen under the class lock, while the checks run outside it over a snapshot array.
 */
package com.raltetra.valley.execution;

import com.raltetra.RalteTra;
import com.raltetra.mixin.execution.ExecutionRawEntity;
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
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class ExecutionWatch {
    private static final Map<Level, State> WATCHED = new WeakHashMap<>();

    private static final class Entry {
        /**
         * Weak reference so watching never keeps the entity alive; cleared references are pruned
         * in run.
         */
        final WeakReference<LivingEntity> entity;
        final ExecutionLease lease;
        /**
         * Clock value at which the entry is next checked; it starts at 0, so a new entry is due on
         * the next run.
         */
        long nextProbe;
        long nextDeep;
        long lastSync = -100;
        int restorations;

        Entry(LivingEntity entity, long now) {
            this.entity = new WeakReference<>(entity);
            this.lease = ((ExecutionBody) entity).travail$executionLease();
            // Staggers deep checks by id. Example: id 250 tracked at clock 10 gives 10 + 1 + 50 =
            // 61; floorMod keeps negative ids in range 0 to 99.
            this.nextDeep = now + 1 + Math.floorMod(entity.getId(), 100);
        }
        /**
         * Consecutive failed checks and consecutive clean checks; quiet is capped at 5.
         */
        int failures;
        int quiet;
    }

    private static final class State {
        final List<Entry> entries = new ArrayList<>();
        Entry[] snapshot = new Entry[0];
        boolean dirty;
        /**
         * Counts polls only, since sweeps do not advance it, and serves as "now" for all
         * scheduling; the remaining counters feed Diagnostics.
         */
        long clock;
        long fast;
        long deep;
        long repairs;
        long failures;
        long nanos;
    }

    public record Diagnostics(long polls, long fastChecks, long deepChecks, long repairs, long failures, long nanos) {
    }

    public static synchronized Diagnostics diagnostics(Level level) {
        State state = WATCHED.get(level);
        return state == null ? new Diagnostics(0, 0, 0, 0, 0, 0)
                : new Diagnostics(state.clock, state.fast, state.deep, state.repairs, state.failures, state.nanos);
    }

    /**
     * Gives the entity a starting lease if it has none, skips it if the lease has already expired,
     * and ignores an entity that is already tracked (compared by identity).
     */
    public static synchronized void track(LivingEntity entity) {
        if (entity instanceof Player) {
            // Players are never tracked.
            return;
        }
        ExecutionBody body = (ExecutionBody) entity;
        if (body.travail$executionLease() == null) {
            body.travail$executionLease(ExecutionLease.start(entity.level().getGameTime()));
        }
        ExecutionLease lease = body.travail$executionLease();
        if (lease.expired(entity.level().getGameTime())) {
            return;
        }
        State state = WATCHED.computeIfAbsent(entity.level(), ignored -> new State());
        for (Entry entry : state.entries) {
            if (entry.entity.get() == entity) {
                return;
            }
        }
        state.entries.add(new Entry(entity, state.clock));
        state.dirty = true;
    }

    public static void sweep(Level level) {
        run(level, true);
    }

    public static void poll(Level level) {
        run(level, false);
    }

    private static void run(Level level, boolean force) {
        // Calls on a server level from any thread other than its server thread are ignored; client
        // levels are not filtered here.
        if (level instanceof ServerLevel server && !server.getServer().isSameThread()) {
            return;
        }
        State state;
        Entry[] entries;
        synchronized (ExecutionWatch.class) {
            state = WATCHED.get(level);
            if (state == null) {
                return;
            }
            if (!force) {
                state.clock++;
            }
            // Entries with expired leases are dropped on every run.
            if (state.entries.removeIf(entry -> entry.lease.expired(level.getGameTime()))) {
                state.dirty = true;
            }
            // Cleared references are pruned and the snapshot rebuilt only when the list changed or
            // on every 100th clock value; an emptied list removes the level entirely.
            if (state.dirty || state.clock % 100 == 0) {
                state.entries.removeIf(entry -> entry.entity.get() == null);
                if (state.entries.isEmpty()) {
                    WATCHED.remove(level);
                    return;
                }
                state.snapshot = state.entries.toArray(Entry[]::new);
                state.dirty = false;
            }
            entries = state.snapshot;
        }
        long started = System.nanoTime();
        long now = state.clock;
        try {
            // Collect the entries due for a deep check so their storage
            // membership can be audited in one batch.
            Set<Entity> deepTargets = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Entry entry : entries) {
                LivingEntity entity = entry.entity.get();
                // Deep targets are entries due for both their probe and their deep check (or any
                // entry when forced) that are still in this level, quarantined, and without a
                // pending cleanup.
                if ((force || now >= entry.nextProbe && now >= entry.nextDeep) && entity != null
                        && entity.level() == level && ExecutionCleanup.quarantined(entity)
                        && !FinalExecution.cleanupPending(entity)) {
                    deepTargets.add(entity);
                }
            }
            Set<Entity> present = null;
            // A batch audit is used only for more than one target. A ClassCastException from the
            // cast is also a RuntimeException, so it falls back to individual checks the same way.
            if (deepTargets.size() > 1) {
                try {
                    present = ((ExecutionStorage) level).travail$present(deepTargets);
                } catch (RuntimeException failure) {
                    // Without a batch result each entry is checked on its own.
                    RalteTra.LOGGER.warn("Execution batch audit unavailable; using individual checks", failure);
                }
            }
            for (Entry entry : entries) {
                if (!force && now < entry.nextProbe) {
                    continue;
                }
                LivingEntity entity = entry.entity.get();
                if (entity == null || entity.level() != level || !ExecutionCleanup.quarantined(entity)) {
                    continue;
                }
                boolean full = force || now >= entry.nextDeep;
                try {
                    // A pending cleanup on the server counts as a deep check and replaces the
                    // detachment test.
                    if (!level.isClientSide && FinalExecution.cleanupPending(entity)) {
                        // Retry the pending cleanup; the batch result is no
                        // longer trusted afterwards.
                        state.deep++;
                        present = null;
                        FinalExecution.retryCleanup(entity);
                    } else {
                        if (full) {
                            state.deep++;
                            entry.nextDeep = now + 100;
                        } else {
                            state.fast++;
                        }
                        // The batch result is used only for a full check of an entity in the
                        // audited set: it counts as detached if its removal reason is KILLED and
                        // storage no longer holds it. Otherwise ExecutionCleanup.detached decides.
                        boolean detached = full && present != null && deepTargets.contains(entity)
                                ? ((ExecutionRawEntity) entity).travail$reason() == Entity.RemovalReason.KILLED && !present.contains(entity)
                                : ExecutionCleanup.detached(entity, full);
                        // On the client, a pending cleanup forces a repair even when the entity
                        // looks detached.
                        if (level.isClientSide && FinalExecution.cleanupPending(entity) || !detached) {
                            // The entity is attached again: detach it and
                            // discard the batch result.
                            present = null;
                            ExecutionCleanup.rawDetach(entity, full);
                            entry.lease.restored();
                            if (level.isClientSide) {
                                // On the client, mark the entity terminated and
                                // clear its pending cleanup flag.
                                ((ExecutionBody) entity).travail$executionTerminated(true);
                                ((ExecutionBody) entity).travail$cleanupPending(false);
                            }
                            state.repairs++;
                            entry.restorations++;
                            entry.quiet = 0;
                            // Sends at most one termination packet per 100 clock ticks per entry;
                            // the initial lastSync of -100 lets the first repair send immediately.
                            if (!level.isClientSide && now - entry.lastSync >= 100) {
                                TravailNetwork.sendExecutionTermination(entity);
                                entry.lastSync = now;
                            }
                            // Logs the first repair and every 200th after it.
                            if (entry.restorations == 1 || entry.restorations % 200 == 0) {
                                RalteTra.LOGGER.info("Execution reinsertion repaired side={} uuid={} count={}",
                                        level.isClientSide ? "client" : "server", entity.getUUID(), entry.restorations);
                            }
                            // A repaired entry is rechecked on the next poll, and quiet resets to
                            // 0 so the backoff starts over.
                            entry.nextProbe = now + 1;
                            entry.failures = 0;
                            continue;
                        }
                    }
                    entry.failures = 0;
                    entry.quiet = Math.min(5, entry.quiet + 1);
                    // Clean-check backoff: quiet 1 to 4 gives 2, 4, 8, 16 ticks, and quiet 5 gives
                    // min(20, 32) = 20, never later than nextDeep. Example: now 40, quiet becomes
                    // 3, nextDeep 90, so nextProbe is 48.
                    entry.nextProbe = Math.min(entry.nextDeep, now + Math.min(20, 1 << entry.quiet));
                } catch (RuntimeException ex) {
                    entry.lease.restored();
                    state.failures++;
                    entry.failures++;
                    // Failure backoff doubles from 2 ticks and is capped at 200. Example: a fifth
                    // failure waits 32 ticks, and eight or more failures would give 256, so the
                    // wait is 200.
                    entry.nextProbe = now + Math.min(200, 1 << Math.min(entry.failures, 8));
                    if (entry.failures == 1 || entry.failures % 200 == 0) {
                        RalteTra.LOGGER.warn("Execution repair deferred for " + entity.getUUID(), ex);
                    }
                }
            }
        } finally {
            // Accumulates time spent outside the lock, including runs that throw.
            state.nanos += System.nanoTime() - started;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(LevelTickEvent.Post event) {
        // Only server levels are polled from this handler.
        if (!event.getLevel().isClientSide) {
            poll(event.getLevel());
        }
    }

    @SubscribeEvent
    public static synchronized void unload(LevelEvent.Unload event) {
        WATCHED.remove(event.getLevel());
    }

    private ExecutionWatch() {
    }
}
