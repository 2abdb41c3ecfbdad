// Stand-in for Refined Storage 2's StorageRepository: the disks' storages by id, one repository per server.
package com.refinedmods.refinedstorage.common.api.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class StorageRepository {
    private static final Map<MinecraftServer, StorageRepository> REPOSITORIES = new WeakHashMap<>();
    private final Map<UUID, SerializableStorage> storages = new HashMap<>();
    private boolean changed;

    /** The repository of the level's server (the host keeps it in memory). */
    public static synchronized StorageRepository of(Level level) {
        return REPOSITORIES.computeIfAbsent(level.getServer(), server -> new StorageRepository());
    }

    public Optional<SerializableStorage> get(UUID id) { return Optional.ofNullable(storages.get(id)); }

    public void set(UUID id, SerializableStorage storage) {
        storages.put(id, storage);
        markAsChanged();
    }

    public void remove(UUID id) {
        storages.remove(id);
        markAsChanged();
    }

    public void markAsChanged() { changed = true; }
}
