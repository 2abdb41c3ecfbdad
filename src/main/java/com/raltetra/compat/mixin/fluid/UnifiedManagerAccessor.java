/*
 * Gives read access to three UnifiedDiskManager fields: its DiskFileStore, its UUID-to-Entry map
 * and its activeBackups count. Because remap is off, the field names must match the target exactly
 * as written.
 */
package com.raltetra.compat.mixin.fluid;

import com.huanghuang.rsintegration.storage.disk.persistence.DiskFileStore;
import com.huanghuang.rsintegration.storage.disk.rs.UnifiedDiskManager;

import java.util.Map;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo
@Mixin(value = UnifiedDiskManager.class, remap = false)
public interface UnifiedManagerAccessor {
    @Accessor("files")
    DiskFileStore travail$files();

    @Accessor("entries")
    Map<UUID, UnifiedDiskManager.Entry> travail$entries();

    @Accessor("activeBackups")
    int travail$activeBackups();
}
