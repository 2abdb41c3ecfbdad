/*
 * Keeps living, non-player client entities that the server has terminated from showing up as live.
 * receive stores each packet for the current dimension in a shared receipt store. If the entity
 * with that id and UUID is present, receive locks it, detaches it and marks it terminated.
 * suppressIncoming handles entities that turn up later, matching them against stored receipts.
 * Each client tick probes the store with suppress and polls ExecutionWatch, and the receipts for a
 * client level are dropped when it unloads.
 */
package com.raltetra.client;

import com.raltetra.RalteTra;
import com.raltetra.network.ExecutionTerminationPacket;
import com.raltetra.valley.execution.ExecutionBody;
import com.raltetra.valley.execution.ExecutionCleanup;
import com.raltetra.valley.execution.ExecutionLease;
import com.raltetra.valley.execution.ExecutionReceipts;
import com.raltetra.valley.execution.ExecutionWatch;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/** Applies execution terminations received from the server to client-side entities. */
@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class ExecutionTerminationClient {
    /**
     * A single static store for all client levels; every call passes the level it concerns.
     */
    private static final ExecutionReceipts RECEIPTS = new ExecutionReceipts();

    public static boolean suppress(Entity entity) {
        return suppressIncoming(entity, entity.getId());
    }

    /**
     * incomingId is the id the entity is arriving under, which may differ from its current getId.
     */
    public static boolean suppressIncoming(Entity entity, int incomingId) {
        // Players and non-living entities are never suppressed.
        if (!(entity instanceof LivingEntity living) || entity instanceof Player) return false;
        // A quarantined entity is suppressed without checking the receipts.
        if (ExecutionCleanup.quarantined(entity)) return true;
        ExecutionLease lease = RECEIPTS.lease(entity.level(), incomingId, entity.getUUID());
        if (lease == null) return false;
        lease.restored();
        ExecutionBody body = (ExecutionBody) living;
        body.travail$executionLease(lease);
        body.travail$executionLocked(true);
        body.travail$executionTerminated(true);
        ExecutionWatch.track(living);
        return true;
    }

    public static void receive(ExecutionTerminationPacket packet) {
        ClientLevel level = Minecraft.getInstance().level;
        // A packet for a different dimension, or one received with no level, is dropped without
        // being stored.
        if (level == null || !level.dimension().location().equals(packet.dimension())) return;
        // The packet is stored before the entity lookup, so an entity that arrives later can still
        // be matched by suppressIncoming.
        RECEIPTS.remember(level, packet);
        ExecutionLease lease = RECEIPTS.lease(level, packet.id(), packet.uuid());
        if (lease == null) return;
        Entity entity = level.getEntity(packet.id());
        if (!(entity instanceof LivingEntity living) || entity instanceof Player
                || !entity.getUUID().equals(packet.uuid())) return;
        ExecutionBody body = (ExecutionBody) living;
        body.travail$executionLease(lease);
        body.travail$executionLocked(true);
        // cleanupPending is cleared only after detaching succeeds. If a RuntimeException is
        // thrown, the flag stays true and the failure is logged.
        body.travail$cleanupPending(true);
        ExecutionWatch.track(living);
        // notify is computed before detaching, and it is true only when the entity is not yet
        // terminated and is added to the level. This stops removal from being notified twice.
        boolean notify = !body.travail$executionTerminated() && living.isAddedToLevel();
        try {
            ExecutionCleanup.rawDetach(living);
            if (notify) ExecutionCleanup.notifyRemoval(living);
            body.travail$executionTerminated(true);
            body.travail$cleanupPending(false);
        } catch (RuntimeException ex) {
            RalteTra.LOGGER.warn("Client execution cleanup deferred for " + living.getUUID(), ex);
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        RECEIPTS.probe(level, ExecutionTerminationClient::suppress);
        ExecutionWatch.poll(level);
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) RECEIPTS.forget(event.getLevel());
    }

    private ExecutionTerminationClient() {}
}
