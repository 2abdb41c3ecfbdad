// Stand-in for Refined Storage 2's DataComponents: the storage id a disk item carries.
package com.refinedmods.refinedstorage.common.content;

import java.util.UUID;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.NbtUtils;

public final class DataComponents {
    public static final DataComponentType<UUID> STORAGE_REFERENCE = new DataComponentType<>("refinedstorage:storage_reference", NbtUtils::createUUID, NbtUtils::loadUUID);

    private DataComponents() {}
}
