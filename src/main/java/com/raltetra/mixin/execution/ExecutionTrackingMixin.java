/*
 * Cancels ServerEntity's addPairing, sendPairingData and sendChanges at their start whenever the
 * tracked entity is quarantined, so none of these three methods runs its body for that entity.
 */
package com.raltetra.mixin.execution;

import com.raltetra.valley.execution.ExecutionCleanup;

import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerEntity.class)
public abstract class ExecutionTrackingMixin {
  @Shadow @Final private Entity entity;

  @Inject(method = { "addPairing", "sendPairingData", "sendChanges" }, at = @At("HEAD"), cancellable = true)
  private void travail$stopRestoredTracking(final CallbackInfo ci) {
    if (ExecutionCleanup.quarantined(this.entity)) ci.cancel();
  }
}
