/*
 * Gives every LivingEntity the per-entity state that ExecutionBody exposes: a loot State, a lease
 * and four flags. Each has a getter and a same-named setter that store and return the value with
 * no checks. The fields start null or false on each new entity, and nothing here resets them, so
 * any clearing has to come from the callers.
 */
package com.raltetra.mixin;

import com.raltetra.valley.ExecutionBody;
import com.raltetra.valley.ExecutionLease;
import com.raltetra.valley.ExecutionLoot;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LivingEntity.class)
public abstract class ExecutionStateMixin implements ExecutionBody {

    @Unique private ExecutionLoot.State travail$executionLoot;
    @Unique private ExecutionLease travail$executionLease;
    /**
     * The four flags are volatile, so a value written on one thread is seen by later reads on any
     * other. The loot state and lease fields are not volatile and carry no such guarantee.
     */
    @Unique private volatile boolean travail$rawCleanupRequired;
    @Unique private volatile boolean travail$cleanupPending;
    @Unique private volatile boolean travail$executionTerminated;
    @Unique private volatile boolean travail$executionLocked;

    @Override
    public ExecutionLoot.State travail$executionLoot() {
        return this.travail$executionLoot;
    }

    @Override
    public void travail$executionLoot(final ExecutionLoot.State value) {
        this.travail$executionLoot = value;
    }

    @Override
    public ExecutionLease travail$executionLease() {
        return this.travail$executionLease;
    }

    @Override
    public void travail$executionLease(final ExecutionLease value) {
        this.travail$executionLease = value;
    }

    @Override
    public boolean travail$rawCleanupRequired() {
        return this.travail$rawCleanupRequired;
    }

    @Override
    public void travail$rawCleanupRequired(final boolean value) {
        this.travail$rawCleanupRequired = value;
    }

    @Override
    public boolean travail$cleanupPending() {
        return this.travail$cleanupPending;
    }

    @Override
    public void travail$cleanupPending(final boolean value) {
        this.travail$cleanupPending = value;
    }

    @Override
    public boolean travail$executionTerminated() {
        return this.travail$executionTerminated;
    }

    @Override
    public void travail$executionTerminated(final boolean value) {
        this.travail$executionTerminated = value;
    }

    @Override
    public boolean travail$executionLocked() {
        return this.travail$executionLocked;
    }

    @Override
    public void travail$executionLocked(final boolean value) {
        this.travail$executionLocked = value;
    }

}
