// Stand-in for Refined Storage 2's Items: the item storage disk, registered when the host loads the mod.
package com.refinedmods.refinedstorage.common.content;

import com.refinedmods.refinedstorage.common.storage.StorageDiskItem;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Items {
    public static final Item ITEM_STORAGE_DISK = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("refinedstorage", "1k_storage_disk"), new StorageDiskItem(new Item.Properties().stacksTo(1)));

    static {
        // The disk's storage id is known from the mod's start, so saved disks load it.
        java.util.Objects.requireNonNull(DataComponents.STORAGE_REFERENCE);
    }

    private Items() {}
}
