/*
 * Exposes the removalReason, levelCallback, vehicle, passengers and isAddedToLevel fields of
 * Entity as generated getters and setters. Cleanup code can then read or overwrite these lifecycle
 * fields directly, without going through Entity's own methods.
 */
package com.raltetra.mixin.execution;

import com.google.common.collect.ImmutableList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityInLevelCallback;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Small typed view of Entity's existing lifecycle fields.
 */
@Mixin(Entity.class)
public interface ExecutionRawEntity {
  @Accessor("removalReason")
  Entity.RemovalReason travail$reason();

  @Accessor("removalReason")
  void travail$reason(Entity.RemovalReason reason);

  @Accessor("levelCallback")
  void travail$callback(EntityInLevelCallback callback);

  @Accessor("vehicle")
  Entity travail$vehicle();

  @Accessor("vehicle")
  void travail$vehicle(Entity vehicle);

  @Accessor("passengers")
  ImmutableList<Entity> travail$passengers();

  @Accessor("passengers")
  void travail$passengers(ImmutableList<Entity> passengers);

  /**
   * With remap = false the field name is used exactly as written rather than being mapped, so it
   * must match the runtime field name.
   */
  @Accessor(value = "isAddedToLevel", remap = false)
  void travail$added(boolean added);
}
