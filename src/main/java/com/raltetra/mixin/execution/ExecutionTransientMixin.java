/*
 * Gives TransientEntitySectionManager the same removal and lookup pair used elsewhere, with each
 * call going to both its section storage and its entity lookup. The Known variants limit the
 * section side to the section at the entity's position, while the entity lookup always gets the
 * plain erase and contains calls. In both erase methods, section storage is cleared before the
 * lookup.
 */
package com.raltetra.mixin.execution;

import com.raltetra.valley.execution.ExecutionStorage;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntityLookup;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.TransientEntitySectionManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(TransientEntitySectionManager.class)
public abstract class ExecutionTransientMixin<T extends EntityAccess> implements ExecutionStorage {
  @Shadow @Final private EntityLookup<T> entityStorage;
  @Shadow @Final private EntitySectionStorage<T> sectionStorage;

  @Override
  public void travail$eraseKnown(final Entity e) {
    ((ExecutionStorage) this.sectionStorage).travail$eraseKnown(e);
    ((ExecutionStorage) this.entityStorage).travail$erase(e);
  }

  @Override
  public boolean travail$containsKnown(final Entity e) {
    // The lookup is checked first, and the section storage is consulted only when the lookup
    // misses.
    return ((ExecutionStorage) this.entityStorage).travail$contains(e) ||
      ((ExecutionStorage) this.sectionStorage).travail$containsKnown(e);
  }

  @Override
  public void travail$erase(final Entity e) {
    ((ExecutionStorage) this.sectionStorage).travail$erase(e);
    ((ExecutionStorage) this.entityStorage).travail$erase(e);
  }

  @Override
  public boolean travail$contains(final Entity e) {
    return ((ExecutionStorage) this.entityStorage).travail$contains(e) ||
      ((ExecutionStorage) this.sectionStorage).travail$contains(e);
  }
}
