package com.raltetra.mixin.timestop;

import com.raltetra.boundless.timestop.ScheduledTickOwner;
import com.raltetra.boundless.timestop.TickContainerRevision;
import com.raltetra.boundless.timestop.TimeStopManager;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraft.world.ticks.ScheduledTick;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A scheduled tick due at a TIME STOP frozen position does not run: it is queued again for the
 * next game tick, so it waits until the field ends. The container knows its level once
 * ScheduledTickBindMixin binds it, and counts its changes in a revision.
 */
@Mixin(LevelTicks.class)
public abstract class ScheduledTickFreezeMixin<T> implements ScheduledTickOwner, TickContainerRevision {
    /** Null for a container no server level bound: its ticks are never held. */
    @Unique
    private ServerLevel travail$level;
    @Unique
    private long travail$revision;

    @Override
    public void travail$bindTickWorld(ServerLevel level) {
        travail$level = level;
    }

    @Override
    public long travail$tickRevision() {
        return travail$revision;
    }

    /** Each tick scheduled, a held one included, is a change. */
    @Inject(method = "schedule", at = @At("HEAD"))
    private void travail$scheduled(ScheduledTick<T> tick, CallbackInfo callback) {
        travail$revision++;
    }

    /** Each due tick taken out is a change; one at a frozen position is scheduled again for the next game tick. */
    @SuppressWarnings("unchecked")
    @ModifyVariable(method = "tick", at = @At("HEAD"), argsOnly = true)
    private BiConsumer<BlockPos, T> travail$hold(BiConsumer<BlockPos, T> ticker) {
        ServerLevel level = travail$level;
        if (level == null) return ticker;
        LevelTicks<T> self = (LevelTicks<T>) (Object) this;
        return (pos, type) -> {
            travail$revision++;
            if (TimeStopManager.frozen(level, pos)) self.schedule(new ScheduledTick<>(type, pos, level.getGameTime() + 1, level.nextSubTickCount()));
            else ticker.accept(pos, type);
        };
    }
}
