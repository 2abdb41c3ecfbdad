/*
 * Applies a batch of pending contents to a Store as a single all-or-nothing update. commit first
 * records each target's current contents, then removes and writes each entry in the map's
 * iteration order, marking the store dirty once at the end. If any remove, write or dirty call
 * fails, it undoes every attempted id in reverse order, collects rollback errors as suppressed
 * exceptions and rethrows the original failure.
 */
package com.raltetra.compat.fluid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

final class BackpackCopyTransaction {

    interface Store {
        CompoundTag read(UUID id) throws ReflectiveOperationException;
        void remove(UUID id) throws ReflectiveOperationException;
        void write(UUID id, CompoundTag contents) throws ReflectiveOperationException;
        void dirty();
    }

    static void commit(Map<UUID, CompoundTag> pending, Store store) throws ReflectiveOperationException {
        // An empty batch returns without reading the store or marking it dirty.
        if (pending.isEmpty()) return;

        // A null entry means the id had no contents before, so rollback leaves that id removed
        // rather than writing anything back.
        Map<UUID, CompoundTag> before = new LinkedHashMap<>();
        for (UUID id : pending.keySet()) {
            CompoundTag existing = store.read(id);
            before.put(id, existing == null ? null : existing.m_6426_());
        }

        java.util.List<UUID> attempted = new ArrayList<>();
        try {
            for (Map.Entry<UUID, CompoundTag> entry : pending.entrySet()) {
                // The id is recorded before remove, so a failure inside remove still gets that id
                // restored.
                attempted.add(entry.getKey());
                store.remove(entry.getKey());
                store.write(entry.getKey(), entry.getValue().m_6426_());
            }
            store.dirty();
        } catch (ReflectiveOperationException | RuntimeException failure) {
            // Restore the previous contents in reverse order of the attempted writes.
            for (int i = attempted.size() - 1; i >= 0; i--) {
                UUID id = attempted.get(i);
                try {
                    store.remove(id);
                    if (before.get(id) != null) store.write(id, before.get(id));
                } catch (ReflectiveOperationException | RuntimeException rollback) {
                    // A failed restore is kept with the original error, and the loop goes on to
                    // restore the remaining ids.
                    failure.addSuppressed(rollback);
                }
            }
            try {
                store.dirty();
            } catch (RuntimeException dirty) {
                failure.addSuppressed(dirty);
            }
            throw failure;
        }
    }

    private BackpackCopyTransaction() {}
}
