// Stand-in for Sophisticated Core's ModCoreDataComponents: the storage id a backpack item carries.
package net.p3pp3rf1y.sophisticatedcore.init;

import java.util.UUID;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.NbtUtils;

public final class ModCoreDataComponents {
    public static final DataComponentType<UUID> STORAGE_UUID = new DataComponentType<>("sophisticatedcore:storage_uuid", NbtUtils::createUUID, NbtUtils::loadUUID);

    private ModCoreDataComponents() {}
}
