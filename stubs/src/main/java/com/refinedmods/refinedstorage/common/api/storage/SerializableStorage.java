// Stand-in for Refined Storage 2's SerializableStorage: a disk's storage, of one storage type.
package com.refinedmods.refinedstorage.common.api.storage;

public interface SerializableStorage {
    StorageType getType();

    long getStored();
}
