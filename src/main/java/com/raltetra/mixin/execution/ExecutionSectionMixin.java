/*
 * Forwards EntitySection's presence, removal and containment queries to the ClassInstanceMultiMap
 * it stores, and adds no logic of its own.
 */
package com.raltetra.mixin.execution;

import com.raltetra.valley.execution.ExecutionStorage;

import java.util.Set;

import net.minecraft.util.ClassInstanceMultiMap;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntitySection;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(EntitySection.class)
public abstract class ExecutionSectionMixin<T extends EntityAccess> implements ExecutionStorage {
  /**
   * The casts below succeed only because the multimap mixin makes ClassInstanceMultiMap implement
   * ExecutionStorage.
   */
  @Shadow @Final private ClassInstanceMultiMap<T> storage;

  @Override
  public Set<Entity> travail$present(final Set<Entity> targets) {
    return ((ExecutionStorage) this.storage).travail$present(targets);
  }

  @Override
  public void travail$erase(final Entity e) {
    ((ExecutionStorage) this.storage).travail$erase(e);
  }

  @Override
  public boolean travail$contains(final Entity e) {
    return ((ExecutionStorage) this.storage).travail$contains(e);
  }
}
