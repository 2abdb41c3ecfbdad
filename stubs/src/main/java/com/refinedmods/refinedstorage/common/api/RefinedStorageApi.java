// Stand-in for Refined Storage 2's RefinedStorageApi: only what this mod calls.
package com.refinedmods.refinedstorage.common.api;

import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.api.storage.StorageType;

import net.minecraft.world.level.Level;

/**
 * Here each server's repository stays only in memory, whereas Refined Storage saves it with the
 * world.
 */
public interface RefinedStorageApi {
    RefinedStorageApi INSTANCE = new RefinedStorageApi() {
        private final StorageType items = new StorageType();
        private final StorageType fluids = new StorageType();

        @Override public StorageRepository getStorageRepository(Level level) { return StorageRepository.of(level); }

        @Override public StorageType getItemStorageType() { return items; }

        @Override public StorageType getFluidStorageType() { return fluids; }
    };

    StorageRepository getStorageRepository(Level level);

    StorageType getItemStorageType();

    StorageType getFluidStorageType();
}
