/*
 * Keeps per-maid accessory state that survives restarts, stored as world SavedData in the
 * overworld's data storage. Each identity UUID maps to a free-form CompoundTag. save() writes the
 * entries as a list of Id/State pairs, and load() reads them back.
 */
package com.raltetra.compat.maid;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class MaidAccessoryLedger extends SavedData {
    /**
     * Keys are identity UUIDs. Values are the live tags handed out by find and entry, so callers
     * change them in place.
     */
    private final Map<UUID, CompoundTag> entries = new HashMap<>();

    public static MaidAccessoryLedger get(MinecraftServer server) {
        // Gets the ledger if it already exists, or creates an empty one, under the name
        // travail_maid_accessories. Repeat calls on the same server share one instance.
        return server.overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(MaidAccessoryLedger::new, (tag, registries) -> load(tag)), "travail_maid_accessories");
    }

    /**
     * Returns null when there is no entry, and never creates one.
     */
    public CompoundTag find(UUID id) {
        return entries.get(id);
    }

    public CompoundTag entry(UUID id) {
        // Marks the ledger dirty only when it creates a new entry. A caller that edits an existing
        // tag must call setDirty itself, or the change may not be saved.
        return entries.computeIfAbsent(id, k -> {
            setDirty();
            return new CompoundTag();
        });
    }

    public static boolean complete(MinecraftServer server, UUID id, int ticks) {
        var ledger = get(server);
        if (!ledger.entries.containsKey(id)) return false;
        var tag = ledger.entries.get(id);
        // Keeps the larger cooldown. A missing key reads as 0. For example, a stored 200 with
        // ticks 100 stays 200, while ticks 300 replaces it.
        tag.putInt("StarCooldown", Math.max(ticks, tag.getInt("StarCooldown")));
        ledger.setDirty();
        return true;
    }

    public static MaidAccessoryLedger load(CompoundTag root) {
        var ledger = new MaidAccessoryLedger();
        for (var value : root.getList("Entries", Tag.TAG_COMPOUND)) {
            CompoundTag tag = (CompoundTag) value;
            // Records without an Id UUID are skipped, and a duplicate Id overwrites the earlier
            // one.
            if (tag.hasUUID("Id")) ledger.entries.put(tag.getUUID("Id"), tag.getCompound("State"));
        }
        return ledger;
    }

    @Override
    public CompoundTag save(CompoundTag root, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        entries.forEach((id, state) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Id", id);
            // Copies the state so the saved list does not share tags that callers keep editing.
            entry.put("State", state.copy());
            list.add(entry);
        });
        root.put("Entries", list);
        return root;
    }
}
