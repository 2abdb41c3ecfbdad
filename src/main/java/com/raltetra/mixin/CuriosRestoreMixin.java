/*
 * Wraps the Curios inventory wrapper's readTag in an AccessoryRestore scope built from the wearer
 * and the incoming tag. The try-with-resources closes the scope after the original read, even when
 * it throws, so AccessoryRestore sees both the start and the end of every load.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.helper.AccessoryRestore;

import net.minecraft.nbt.Tag;

import org.spongepowered.asm.mixin.Mixin;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

@Mixin(targets = "top.theillusivec4.curios.common.capability.CurioInventoryCapability$CurioInventoryWrapper", remap = false)
public abstract class CuriosRestoreMixin {
    @WrapMethod(method = "readTag", remap = false)
    private void travail$restore(Tag tag, Operation<Void> original) {
        try (AccessoryRestore scope = new AccessoryRestore(((ICuriosItemHandler) this).getWearer(), tag)) {
            original.call(tag);
        }
    }
}
