/*
 * Makes Entity.saveAsPassenger return false at once for any entity that ExecutionCleanup reports
 * as quarantined. Nothing is then written to the tag, and the method's own save code never runs.
 */
package com.raltetra.mixin;

import com.raltetra.valley.ExecutionCleanup;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class ExecutionPersistenceMixin {
    @Inject(method = "saveAsPassenger", at = @At("HEAD"), cancellable = true)
    private void travail$excludeTerminated(CompoundTag tag, CallbackInfoReturnable<Boolean> ci) {
        if (ExecutionCleanup.quarantined((Entity) (Object) this)) ci.setReturnValue(false);
    }
}
