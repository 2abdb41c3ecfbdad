/*
 * Holds per-level termination receipts received as packets. remember adds a receipt or extends an
 * existing one; lease and matches look up an unexpired receipt by id and UUID; probe walks the
 * receipts a batch at a time, dropping expired ones and passing each matching loaded entity to a
 * callback; forget drops a level. Levels are weak keys, so state for a level that is no longer
 * referenced can be collected.
 */
package com.raltetra.valley.execution;

import com.raltetra.network.ExecutionTerminationPacket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Per-world execution receipts. Keys are entity IDs, but every key also stores
 * and compares the original UUID, so a later entity with a reused ID does not
 * match.
 */
public final class ExecutionReceipts {
    private static final class Receipts {
        final Map<Integer, Receipt> identities = new HashMap<>();
        /**
         * Iterator kept between probe calls so each call resumes where the last one stopped;
         * remember resets it whenever it inserts a key, because a structural change would make the
         * old iterator fail.
         */
        Iterator<Map.Entry<Integer, Receipt>> cursor;
    }

    private record Receipt(UUID uuid, ExecutionLease lease) {
    }

    private final Map<Level, Receipts> worlds = new WeakHashMap<>();

    public void remember(Level world, ExecutionTerminationPacket packet) {
        // Rejects packets for another dimension, packets already expired at the current game time,
        // and packets whose expiry exceeds their own limit.
        if (!world.dimension().location().equals(packet.dimension())
                || world.getGameTime() >= packet.expires()
                || packet.expires() > packet.limit()) {
            return;
        }
        Receipts receipts = worlds.computeIfAbsent(world, ignored -> new Receipts());
        Receipt previous = receipts.identities.get(packet.id());
        // The same id with the same UUID extends the existing lease in place, leaving the cursor
        // valid; the same id with a different UUID is replaced by the put below.
        if (previous != null && packet.uuid().equals(previous.uuid())) {
            previous.lease().update(packet.expires());
            return;
        }
        receipts.identities.put(packet.id(),
                new Receipt(packet.uuid(), new ExecutionLease(packet.expires(), packet.limit())));
        receipts.cursor = null;
    }

    public boolean matches(Entity entity) {
        return matches(entity.level(), entity.getId(), entity.getUUID());
    }

    public boolean matches(Level world, int id, UUID uuid) {
        return lease(world, id, uuid) != null;
    }

    public ExecutionLease lease(Level world, int id, UUID uuid) {
        Receipts receipts = worlds.get(world);
        Receipt receipt = receipts == null ? null : receipts.identities.get(id);
        // Returns null when the level is unknown, the id is absent, the UUID differs, or the lease
        // has expired; expired receipts are removed only by probe.
        return receipt != null && uuid.equals(receipt.uuid())
                && !receipt.lease().expired(world.getGameTime()) ? receipt.lease() : null;
    }

    public int probe(Level world, Consumer<Entity> found) {
        Receipts receipts = worlds.get(world);
        if (receipts == null || receipts.identities.isEmpty()) {
            return 0;
        }
        if (receipts.cursor == null) {
            receipts.cursor = receipts.identities.entrySet().iterator();
        }
        int checked = 0;
        // At most 64 receipts per call, expired ones included. Example: with 150 receipts,
        // successive calls check 64, 64 and 22, then the cursor resets and the next call starts
        // over.
        while (checked < 64 && receipts.cursor.hasNext()) {
            Map.Entry<Integer, Receipt> identity = receipts.cursor.next();
            checked++;
            if (identity.getValue().lease().expired(world.getGameTime())) {
                receipts.cursor.remove();
                continue;
            }
            Entity entity = world.getEntity(identity.getKey());
            if (entity != null && entity.getUUID().equals(identity.getValue().uuid())) {
                found.accept(entity);
            }
        }
        if (!receipts.cursor.hasNext()) {
            receipts.cursor = null;
        }
        if (receipts.identities.isEmpty()) {
            // Once every receipt has expired the level's entry goes away, and the next remember
            // creates fresh receipts.
            worlds.remove(world);
        }
        return checked;
    }

    public void forget(Object world) {
        worlds.remove(world);
    }
}
