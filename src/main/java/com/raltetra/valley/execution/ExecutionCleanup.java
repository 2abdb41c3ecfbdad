/*
 * Forcibly removes a non-player living entity from its level through mixin accessors. It marks the
 * entity killed, erases it from storage, unlinks its vehicle and passengers, and clears its level
 * callback. It then checks that storage no longer holds it. finishServer runs this on the server
 * thread, then fires removal notifications, unregisters game event listeners and drops scoreboard
 * entries.
 */
package com.raltetra.valley.execution;

import com.google.common.collect.ImmutableList;
import com.raltetra.RalteTra;
import com.raltetra.mixin.execution.ExecutionRawEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public final class ExecutionCleanup {
    /**
     * Entities not carrying ExecutionBody are never quarantined.
     */
    public static boolean quarantined(Entity entity) {
        return entity instanceof ExecutionBody body
                && (body.travail$cleanupPending() || body.travail$executionTerminated());
    }

    public static boolean detached(LivingEntity entity) {
        return detached(entity, true);
    }

    /**
     * Requires both the killed removal reason and absence from storage; full checks the whole
     * storage, otherwise only the known-entity set.
     */
    public static boolean detached(LivingEntity entity, boolean full) {
        ExecutionStorage storage = (ExecutionStorage) entity.level();
        return ((ExecutionRawEntity) entity).travail$reason() == Entity.RemovalReason.KILLED
                && (full ? !storage.travail$contains(entity) : !storage.travail$containsKnown(entity));
    }

    public static void rawDetach(LivingEntity entity) {
        rawDetach(entity, true);
    }

    public static void rawDetach(LivingEntity entity, boolean full) {
        // Players are rejected before any state is changed.
        if (entity instanceof Player) throw new IllegalArgumentException("Player lifecycle cannot be force detached");
        ExecutionRawEntity raw = (ExecutionRawEntity) entity;
        raw.travail$reason(Entity.RemovalReason.KILLED);
        if (full) ((ExecutionStorage) entity.level()).travail$erase(entity);
        else ((ExecutionStorage) entity.level()).travail$eraseKnown(entity);

        Entity vehicle = raw.travail$vehicle();
        if (vehicle != null) {
            ExecutionRawEntity parent = (ExecutionRawEntity) vehicle;
            // The vehicle's passenger list is rebuilt as a new immutable copy without this entity
            // rather than edited in place.
            parent.travail$passengers(ImmutableList.copyOf(parent.travail$passengers().stream().filter(e -> e != entity).toList()));
            raw.travail$vehicle(null);
        }
        for (Entity passenger : raw.travail$passengers()) {
            ExecutionRawEntity child = (ExecutionRawEntity) passenger;
            // A passenger is unlinked only if it still points back here, leaving any that already
            // moved to another vehicle alone.
            if (child.travail$vehicle() == entity) child.travail$vehicle(null);
        }
        raw.travail$passengers(ImmutableList.of());
        raw.travail$callback(EntityInLevelCallback.NULL);
        raw.travail$added(false);
        // Detachment is checked with the same full or known-only mode used for erasing, and a
        // mismatch throws.
        if (!detached(entity, full)) {
            throw new IllegalStateException("Stage five storage cleanup incomplete: " + entity.getUUID());
        }
    }

    public static void finishServer(LivingEntity entity) {
        ServerLevel level = (ServerLevel) entity.level();
        if (!level.getServer().isSameThread()) throw new IllegalStateException("Cleanup requires server thread");
        // Captured first because rawDetach clears the added flag, which would otherwise suppress
        // the notifications.
        boolean notify = entity.isAddedToLevel();
        rawDetach(entity);
        if (notify) notifyRemoval(entity);
        try {
            entity.updateDynamicGameEventListener((listener, world) -> listener.remove(world));
        } catch (RuntimeException ex) {
            RalteTra.LOGGER.warn("Execution listener cleanup failed for {}", entity.getUUID(), ex);
        }
        // Reached even if listener removal throws, since that failure is only logged.
        level.getScoreboard().entityRemoved(entity);
    }

    public static void notifyRemoval(LivingEntity entity) {
        try {
            entity.onRemovedFromLevel();
        } catch (RuntimeException ex) {
            RalteTra.LOGGER.warn("Execution removed callback failed for {}", entity.getUUID(), ex);
        }
        try {
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, entity.level()));
        } catch (RuntimeException ex) {
            RalteTra.LOGGER.warn("Execution leave event failed for {}", entity.getUUID(), ex);
        }
        // Callbacks and event handlers may re-register the entity, so a full detach runs again if
        // it is no longer detached.
        if (!detached(entity)) rawDetach(entity);
    }

    private ExecutionCleanup() {
    }
}
