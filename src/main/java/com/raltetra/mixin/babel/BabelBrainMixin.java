/*
 * Gives every Brain a weakly held owner and applies Babel rules through it. Owners are bound from
 * the living-entity side and again on each tick. Memory writes that BabelProtection blocks for
 * that owner are dropped before they land, and stored memories are cleaned when the owner changes
 * and on every tick.
 */
package com.raltetra.mixin.babel;

import com.raltetra.farreach.babel.BabelBrainOwner;
import com.raltetra.farreach.babel.BabelProtection;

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

/**
 * Tracks the Brain's owner, blocks Babel-protected memory writes and cleans
 * existing Babel memories on each tick.
 */
@Mixin(Brain.class)
public abstract class BabelBrainMixin implements BabelBrainOwner {

    /**
     * Held weakly so the brain never keeps its entity reachable. It starts empty, so get() returns
     * null until the first bind.
     */
    @Unique
    private WeakReference<LivingEntity> travail$owner = new WeakReference<>(null);

    @Override
    public void travail$babelOwner(LivingEntity owner) {
        // The identity check makes repeated binds of the same owner, such as the one on every
        // getBrain call, cost nothing; only a new owner is stored and triggers a clean.
        if (this.travail$owner.get() != owner) {
            this.travail$owner = new WeakReference<>(owner);
            BabelProtection.cleanBrain(owner, (Brain<?>) (Object) this);
        }
    }

    @Inject(method = "setMemoryInternal", at = @At("HEAD"), cancellable = true)
    private void travail$memory(MemoryModuleType<?> type, Optional<? extends ExpirableValue<?>> value, CallbackInfo ci) {
        // Clearing writes, which carry an empty Optional, always pass. The owner handed over can
        // be null before the first bind or after the entity has been collected.
        if (value.isPresent() && BabelProtection.memoryBlocked(this.travail$owner.get(), type, value.get().getValue()))
            ci.cancel();
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void travail$tick(ServerLevel level, LivingEntity owner, CallbackInfo ci) {
        travail$babelOwner(owner);
        // On a tick where the owner changed, the brain is cleaned twice: once inside the bind and
        // once here.
        BabelProtection.cleanBrain(owner, (Brain<?>) (Object) this);
    }
}
