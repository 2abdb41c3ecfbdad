/*
 * Keeps, per level, a map from entity id to a receipt pairing a UUID with an ExecutionLease.
 * remember filters and records packets. lease and matches answer only for a matching UUID whose
 * lease has not expired. probe scans the map a bit at a time with a cursor kept between calls,
 * dropping expired receipts and passing live matching entities to a callback. Levels are weak
 * keys, so a level that is no longer reachable elsewhere loses its entry; forget drops one at
 * once.
 */
package com.raltetra.valley;

import com.raltetra.network.ExecutionTerminationPacket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Per-level execution receipts keyed by entity id, each bounded by a lease. */
public final class ExecutionReceipts {
    private static final class Receipts {
        final Map<Integer, Receipt> identities = new HashMap<>();
        Iterator<Map.Entry<Integer, Receipt>> cursor;
    }

    private record Receipt(UUID uuid, ExecutionLease lease) {}

    private final Map<Level, Receipts> worlds = new WeakHashMap<>();

    public void remember(final Level world, final ExecutionTerminationPacket packet) {
        // The packet is ignored if it names another dimension, has already expired at the level's
        // time value, or claims an expiry past its own limit.
        if (!world.m_46472_().m_135782_().equals(packet.dimension())
                || world.m_46467_() >= packet.expires() || packet.expires() > packet.limit()) {
            return;
        }
        final Receipts receipts = worlds.computeIfAbsent(world, ignored -> new Receipts());
        final Receipt previous = receipts.identities.get(packet.id());
        // For the same UUID the old lease keeps its own limit and the packet's limit is ignored.
        // With old expires 1200 and limit 1600, a packet expiring at 1800 moves the lease to 1600.
        if (previous != null && packet.uuid().equals(previous.uuid())) {
            // Same identity: extend the existing lease.
            previous.lease().update(packet.expires());
            return;
        }
        // New or changed identity replaces the entry for this id.
        receipts.identities.put(packet.id(), new Receipt(packet.uuid(),
                new ExecutionLease(packet.expires(), packet.limit())));
        // put can change the HashMap's structure, which would break the fail-fast iterator, so the
        // next probe starts a fresh scan.
        receipts.cursor = null;
    }

    public boolean matches(final Entity entity) {
        return matches(entity.m_9236_(), entity.m_19879_(), entity.m_20148_());
    }

    public boolean matches(final Level world, final int id, final UUID uuid) {
        return lease(world, id, uuid) != null;
    }

    public ExecutionLease lease(final Level world, final int id, final UUID uuid) {
        final Receipts receipts = worlds.get(world);
        final Receipt receipt = receipts == null ? null : receipts.identities.get(id);
        // Expired receipts read as absent here but stay in the map until probe removes them.
        return receipt != null && uuid.equals(receipt.uuid()) && !receipt.lease().expired(world.m_46467_())
                ? receipt.lease() : null;
    }

    /** Checks at most 64 receipts per call, dropping expired ones and reporting matching entities. */
    public int probe(final Level world, final Consumer<Entity> refresh) {
        final Receipts receipts = worlds.get(world);
        if (receipts == null || receipts.identities.isEmpty()) return 0;
        // Resumes where the last call stopped, so a large map is covered over several calls.
        if (receipts.cursor == null) receipts.cursor = receipts.identities.entrySet().iterator();
        int checked = 0;
        while (checked < 64 && receipts.cursor.hasNext()) {
            final Map.Entry<Integer, Receipt> receipt = receipts.cursor.next();
            checked++;
            if (receipt.getValue().lease().expired(world.m_46467_())) {
                // Removing through the iterator keeps the cursor valid.
                receipts.cursor.remove();
                continue;
            }
            final Entity candidate = world.m_6815_(receipt.getKey());
            // The UUID check stops a reused entity id from matching a different entity.
            if (candidate != null && candidate.m_20148_().equals(receipt.getValue().uuid())) refresh.accept(candidate);
        }
        // An exhausted cursor is cleared so the next call starts again from the beginning.
        if (!receipts.cursor.hasNext()) receipts.cursor = null;
        // A level with no receipts left is dropped from the weak map.
        if (receipts.identities.isEmpty()) worlds.remove(world);
        return checked;
    }

    public void forget(final Object world) {
        worlds.remove(world);
    }
}
