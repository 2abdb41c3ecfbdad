package com.raltetra.mixin.timestop;

import com.raltetra.boundless.timestop.ScheduledTickOwner;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Binds the scheduled block ticks a server level creates to that level, so ScheduledTickFreezeMixin can hold them. */
@Mixin(ServerLevel.class)
public abstract class ScheduledTickBindMixin {
    @Inject(method = "<init>", at = @At("RETURN"))
    private void travail$bind(CallbackInfo callback) {
        ServerLevel level = (ServerLevel) (Object) this;
        ((ScheduledTickOwner) level.getBlockTicks()).travail$bindTickWorld(level);
    }
}
