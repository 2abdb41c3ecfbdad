// Stand-in for Refined Storage 2's StorageContainerItem: an item (a disk) that refers to a storage by id.
package com.refinedmods.refinedstorage.common.api.storage;

public interface StorageContainerItem {
}
