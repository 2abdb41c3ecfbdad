/*
 * Stops a quarantined entity from being saved as a passenger: saveAsPassenger answers false before
 * any of its own body runs whenever ExecutionCleanup.quarantined reports the entity.
 */
package com.raltetra.mixin.execution;

import com.raltetra.valley.execution.ExecutionCleanup;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class ExecutionPersistenceMixin {
  @Inject(method = "saveAsPassenger", at = @At("HEAD"), cancellable = true)
  private void travail$excludeTerminated(final CompoundTag tag, final CallbackInfoReturnable<Boolean> ci) {
    if (ExecutionCleanup.quarantined((Entity) (Object) this)) ci.setReturnValue(false);
  }
}
