package com.raltetra.underworld;

import com.raltetra.common.ItemCustomData;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The server's record of consumed books (by their TravailBookId) and of the graves that hold
 * books, kept in the overworld's data storage under travail_underworld_ledger.
 */
public final class UnderworldLedger extends SavedData {
    private final Set<UUID> consumed = new HashSet<>();
    /** Grave keys ("dimension|packed position") that held a book, for later sweeps. */
    public final Set<String> graves = new LinkedHashSet<>();

    public static UnderworldLedger get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(UnderworldLedger::new, (tag, registries) -> load(tag)), "travail_underworld_ledger");
    }

    /** Whether the stack is a book whose id the ledger has recorded as consumed. */
    public boolean consumed(ItemStack stack) {
        CompoundTag data = ItemCustomData.read(stack);
        return data.hasUUID("TravailBookId") && consumed.contains(data.getUUID("TravailBookId"));
    }

    public static UnderworldLedger load(CompoundTag root) {
        UnderworldLedger ledger = new UnderworldLedger();
        for (Tag entry : root.getList("Consumed", Tag.TAG_COMPOUND)) ledger.consumed.add(((CompoundTag) entry).getUUID("Id"));
        for (Tag key : root.getList("Graves", Tag.TAG_STRING)) ledger.graves.add(key.getAsString());
        return ledger;
    }

    @Override
    public CompoundTag save(CompoundTag root, HolderLookup.Provider registries) {
        ListTag ids = new ListTag();
        consumed.forEach(id -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Id", id);
            ids.add(entry);
        });
        root.put("Consumed", ids);
        ListTag keys = new ListTag();
        graves.forEach(key -> keys.add(StringTag.valueOf(key)));
        root.put("Graves", keys);
        return root;
    }
}
