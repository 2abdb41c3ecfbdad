/*
 * Exposes the backpackContents map of BackpackStorage, which holds one CompoundTag per UUID, so
 * other code can read or change it directly.
 */
package com.raltetra.compat.mixin.fluid;

import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo
@Mixin(
        targets = "net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackStorage",
        remap = false
)
public interface BackpackStorageAccessor {
    @Accessor("backpackContents")
    Map<UUID, CompoundTag> travail$contents();
}
