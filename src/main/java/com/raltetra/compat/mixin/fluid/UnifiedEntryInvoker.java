/*
 * Lets code create a UnifiedDiskManager.Entry for a UUID through its constructor. The
 * AssertionError body runs only if the invoker is not applied.
 */
package com.raltetra.compat.mixin.fluid;

import com.huanghuang.rsintegration.storage.disk.rs.UnifiedDiskManager;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(value = UnifiedDiskManager.Entry.class, remap = false)
public interface UnifiedEntryInvoker {
    @Invoker("<init>")
    static UnifiedDiskManager.Entry travail$create(UUID id) {
        throw new AssertionError();
    }
}
