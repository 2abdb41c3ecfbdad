/*
 * Stops network tracking work for an entity that ExecutionCleanup reports as quarantined, by
 * cancelling three ServerEntity methods at their head based on the entity held in f_8510_.
 */
package com.raltetra.mixin;

import com.raltetra.valley.ExecutionCleanup;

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

    @Shadow @Final private Entity f_8510_;

    @Inject(method = {"addPairing", "sendPairingData", "sendChanges"}, at = @At("HEAD"), cancellable = true)
    private void travail$stopRestoredTracking(final CallbackInfo ci) {
        // Cancelling at HEAD means none of the method body runs, so nothing from these three
        // methods is sent while the entity stays quarantined.
        if (ExecutionCleanup.quarantined(this.f_8510_)) ci.cancel();
    }

}
