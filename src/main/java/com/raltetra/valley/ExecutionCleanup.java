/*
 * Tears a non-player entity out of its level on the server thread. finishServer first checks the
 * thread and records whether the entity was in the world. It then calls rawDetach, sends removal
 * notices only if the entity had been in the world, unregisters its game event listeners, and
 * makes a final call on the level with the entity. rawDetach clears storage membership, vehicle
 * and passenger links, the level callback and the added flag, then checks the result through
 * detached, throwing if storage still holds the entity. The quarantined check lets other code
 * reject entities that are pending cleanup or already terminated.
 */
package com.raltetra.valley;

import com.google.common.collect.ImmutableList;
import com.raltetra.RalteTra;
import com.raltetra.mixin.ExecutionRawEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/** Owns Final Execution's server-thread storage and notification boundary. */
public final class ExecutionCleanup {
    /**
     * Entities that do not implement ExecutionBody are never quarantined. ExecutionLifecycle uses
     * this check to cancel level joins.
     */
    public static boolean quarantined(final Entity entity) {
        return entity instanceof ExecutionBody body
                && (body.travail$cleanupPending() || body.travail$executionTerminated());
    }

    public static boolean detached(final LivingEntity entity) {
        return detached(entity, true);
    }

    /**
     * The partition flag picks contains or containsKnown. It must match the erase variant
     * rawDetach used, so that the check asks the same storage path that was cleared.
     */
    public static boolean detached(final LivingEntity entity, final boolean partition) {
        final ExecutionStorage storage = (ExecutionStorage) entity.m_9236_();
        final ExecutionRawEntity raw = (ExecutionRawEntity) entity;
        return raw.travail$reason() == Entity.RemovalReason.KILLED
                && (partition ? !storage.travail$contains(entity)
                : !storage.travail$containsKnown(entity));
    }

    /** Forcibly detaches a non-player entity from level storage and its vehicle and passengers. */
    public static void rawDetach(final LivingEntity entity) {
        rawDetach(entity, true);
    }

    public static void rawDetach(final LivingEntity entity, final boolean partition) {
        // Players are refused before any state changes, so a rejected call leaves the entity
        // untouched.
        if (entity instanceof Player) throw new IllegalArgumentException("Player lifecycle cannot be force detached");
        final ExecutionRawEntity raw = (ExecutionRawEntity) entity;
        // The KILLED reason is set first because detached requires it along with the storage
        // check.
        raw.travail$reason(Entity.RemovalReason.KILLED);
        if (partition) ((ExecutionStorage) entity.m_9236_()).travail$erase(entity);
        else ((ExecutionStorage) entity.m_9236_()).travail$eraseKnown(entity);
        final Entity vehicle = raw.travail$vehicle();
        if (vehicle != null) {
            final ExecutionRawEntity parent = (ExecutionRawEntity) vehicle;
            // The vehicle gets a new immutable passenger list without this entity; the filter
            // compares by identity.
            parent.travail$passengers(ImmutableList.copyOf(
                parent.travail$passengers().stream().filter(passenger -> passenger != entity).toList()));
            raw.travail$vehicle(null);
        }
        // Only passengers that still point back at this entity have their vehicle cleared, so a
        // passenger already moved to another vehicle keeps its link.
        for (final Entity passenger : raw.travail$passengers()) {
            final ExecutionRawEntity child = (ExecutionRawEntity) passenger;
            if (child.travail$vehicle() == entity) child.travail$vehicle(null);
        }
        raw.travail$passengers(ImmutableList.of());
        raw.travail$callback(EntityInLevelCallback.f_156799_);
        raw.travail$added(false);
        // All links are already cleared by this point. The exception only reports that storage
        // still holds the entity.
        if (!detached(entity, partition)) throw new IllegalStateException("Stage five storage cleanup incomplete: " + entity.m_20148_());
    }

    /** Server-thread cleanup: detaches, notifies removal and unregisters game event listeners. */
    public static void finishServer(final LivingEntity entity) {
        final ServerLevel level = (ServerLevel) entity.m_9236_();
        if (!level.m_7654_().m_18695_()) {
            throw new IllegalStateException("Cleanup requires server thread");
        }
        // Read before rawDetach so that whether notifications are sent depends on the state the
        // entity had on entry.
        final boolean wasInWorld = entity.isAddedToWorld();
        rawDetach(entity);
        if (wasInWorld) notifyRemoval(entity);
        // A listener failure is logged, not thrown, so the last step on the level still runs.
        try {
            entity.m_213651_((listener, chunk) -> listener.m_223634_(chunk));
        } catch (final RuntimeException exception) {
            RalteTra.LOGGER.warn("Execution listener cleanup failed for {}", entity.m_20148_(), exception);
        }
        level.m_6188_().m_83420_(entity);
    }

    /**
     * Each step has its own try so a failing callback cannot skip the Forge event or the re-check.
     */
    public static void notifyRemoval(final LivingEntity entity) {
        try {
            entity.onRemovedFromWorld();
        } catch (final RuntimeException exception) {
            RalteTra.LOGGER.warn("Execution removed callback failed for {}", entity.m_20148_(), exception);
        }
        try {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, entity.m_9236_()));
        } catch (final RuntimeException exception) {
            RalteTra.LOGGER.warn("Execution leave event failed for {}", entity.m_20148_(), exception);
        }
        // A removal callback or event handler may have put the entity back into storage, so it is
        // detached again, always on the partitioned path.
        if (!detached(entity)) rawDetach(entity);
    }

    private ExecutionCleanup() {}
}
