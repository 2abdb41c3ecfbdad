/*
 * Stores per-LivingEntity execution state for the ExecutionBody interface: a loot state, a lease,
 * and four flags for raw cleanup, pending cleanup, termination and lock. Each field has a plain
 * getter and setter with no checks, so callers are responsible for any order or consistency among
 * the flags. The four flags are volatile, so a write on one thread is seen by later reads on
 * others; the loot and lease references are not volatile.
 */
package com.raltetra.mixin.execution;

import com.raltetra.valley.execution.ExecutionBody;
import com.raltetra.valley.execution.ExecutionLease;
import com.raltetra.valley.execution.ExecutionLoot;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LivingEntity.class)
public abstract class ExecutionStateMixin implements ExecutionBody {
  /**
   * Both references start out null until a caller sets them.
   */
  @Unique private ExecutionLoot.State travail$executionLoot;
  @Unique private ExecutionLease travail$executionLease;
  @Unique private volatile boolean travail$rawCleanupRequired;
  @Unique private volatile boolean travail$cleanupPending;
  @Unique private volatile boolean travail$executionTerminated;
  @Unique private volatile boolean travail$executionLocked;

  @Override public ExecutionLoot.State travail$executionLoot() { return this.travail$executionLoot; }
  @Override public void travail$executionLoot(final ExecutionLoot.State v) { this.travail$executionLoot = v; }
  @Override public ExecutionLease travail$executionLease() { return this.travail$executionLease; }
  @Override public void travail$executionLease(final ExecutionLease v) { this.travail$executionLease = v; }
  @Override public boolean travail$rawCleanupRequired() { return this.travail$rawCleanupRequired; }
  @Override public void travail$rawCleanupRequired(final boolean v) { this.travail$rawCleanupRequired = v; }
  @Override public boolean travail$cleanupPending() { return this.travail$cleanupPending; }
  @Override public void travail$cleanupPending(final boolean v) { this.travail$cleanupPending = v; }
  @Override public boolean travail$executionTerminated() { return this.travail$executionTerminated; }
  @Override public void travail$executionTerminated(final boolean v) { this.travail$executionTerminated = v; }
  @Override public boolean travail$executionLocked() { return this.travail$executionLocked; }
  @Override public void travail$executionLocked(final boolean v) { this.travail$executionLocked = v; }
}
