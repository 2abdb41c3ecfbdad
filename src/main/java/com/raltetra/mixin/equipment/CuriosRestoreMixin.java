/*
 * Wraps the Curios inventory's init. When deserialized save data is present, init runs inside an
 * AccessoryRestore scope built from the wearer and that tag.
 */
package com.raltetra.mixin.equipment;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.equipment.AccessoryRestore;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

@Mixin(targets = "top.theillusivec4.curios.common.capability.CurioInventory", remap = false)
public abstract class CuriosRestoreMixin
{
    /**
     * Holds the saved tag read into the inventory. A null value means there is nothing to restore.
     */
    @Shadow(remap = false)
    CompoundTag deserialized;

    /// Runs init inside an accessory restore scope when saved data is present.
    @WrapMethod(method = "init", remap = false)
    private void travail$restore(ICuriosItemHandler handler, Operation<Void> original)
    {
        if (deserialized == null)
        {
            original.call(handler);
            return;
        }
        // try-with-resources closes the scope whether init returns or throws. The unused variable
        // exists only to satisfy that syntax.
        try (var scope = new AccessoryRestore(handler.getWearer(), deserialized))
        {
            original.call(handler);
        }
    }
}
