/*
 * Ties each Brain to its LivingEntity and lets BabelProtection veto memory writes and prune the
 * brain. travail$babelOwner runs cleanBrain whenever the owner changes. Every tick sets the owner
 * again and cleans once more. setMemoryInternal asks memoryBlocked, passing the current owner,
 * before any present value is stored.
 */
package com.raltetra.mixin;

import com.raltetra.farreach.BabelBrainOwner;
import com.raltetra.farreach.BabelProtection;

import java.lang.ref.WeakReference;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.ExpirableValue;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Brain.class)
public abstract class BabelBrainMixin implements BabelBrainOwner {
    /**
     * Starts empty, so memoryBlocked can receive a null owner before the first binding. The
     * reference is weak so the brain does not keep its entity reachable.
     */
    @Unique
    private WeakReference<LivingEntity> travail$owner = new WeakReference<>(null);

    @Override
    public void travail$babelOwner(LivingEntity owner) {
        if (travail$owner.get() != owner) {
            travail$owner = new WeakReference<>(owner);
            BabelProtection.cleanBrain(owner, (Brain<?>) (Object) this);
        }
    }

    @Inject(method = "setMemoryInternal", at = @At("HEAD"), cancellable = true)
    private void travail$memory(MemoryModuleType<?> type, Optional<? extends ExpirableValue<?>> value, CallbackInfo ci) {
        // Empty values are never vetoed here; only a present value is checked against the owner
        // and memory type.
        if (value.isPresent() && BabelProtection.memoryBlocked(travail$owner.get(), type,
                value.get().m_26319_())) {
            ci.cancel();
        }
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void travail$tick(ServerLevel level, LivingEntity owner, CallbackInfo ci) {
        travail$babelOwner(owner);
        BabelProtection.cleanBrain(owner, (Brain<?>) (Object) this);
    }
}
