/*
 * Gives ServerLevel one entry point for purging an entity from every server-side structure that
 * may still hold it: the tick list, the entity manager, the navigating-mob set, the dragon part
 * lookup and the chunk map. erase has the entity manager search all of its sections, while
 * eraseKnown checks only the section at the entity's position; contains and containsKnown make the
 * same split. The same mixin stops quarantined entities from ticking, whether standalone or as
 * passengers, reports item entities the level accepted to ExecutionLoot, and runs
 * ExecutionWatch.sweep at the start of each save.
 */
package com.raltetra.mixin.execution;

import com.raltetra.valley.execution.ExecutionCleanup;
import com.raltetra.valley.execution.ExecutionLoot;
import com.raltetra.valley.execution.ExecutionStorage;
import com.raltetra.valley.execution.ExecutionWatch;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.neoforged.neoforge.entity.PartEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public abstract class ExecutionServerLevelMixin implements ExecutionStorage {
  @Shadow @Final private EntityTickList entityTickList;
  @Shadow @Final private PersistentEntitySectionManager<Entity> entityManager;
  @Shadow @Final private Set<Mob> navigatingMobs;
  @Shadow private volatile boolean isUpdatingNavigations;
  @Shadow @Final private Int2ObjectMap<PartEntity<?>> dragonParts;

  @Inject(method = "addEntity", at = @At("RETURN"))
  private void travail$observeExecutionDrop(final Entity entity, final CallbackInfoReturnable<Boolean> cir) {
    // Only item entities that the level actually accepted, meaning addEntity returned true, are
    // reported.
    if (cir.getReturnValueZ() && entity instanceof ItemEntity) ExecutionLoot.admitted(entity);
  }

  @Override
  public void travail$erase(final Entity e) {
    this.travail$eraseBody(e, true);
  }

  @Override
  public void travail$eraseKnown(final Entity e) {
    this.travail$eraseBody(e, false);
  }

  @Unique
  private void travail$eraseBody(final Entity e, final boolean full) {
    // While the level is iterating navigatingMobs and the entity is in it, the erase is refused
    // with an exception before any structure is touched, so nothing is partly removed.
    if (this.isUpdatingNavigations && this.navigatingMobs.contains(e))
      throw new IllegalStateException("Execution cleanup deferred during navigation iteration");

    ((ExecutionStorage) this.entityTickList).travail$erase(e);
    if (full) ((ExecutionStorage) this.entityManager).travail$erase(e);
    else ((ExecutionStorage) this.entityManager).travail$eraseKnown(e);
    // Removes by reference, like the other structures; the contains check avoids the scan when the
    // set does not hold the entity.
    if (this.navigatingMobs.contains(e)) this.navigatingMobs.removeIf(value -> value == e);
    // Drops every part whose parent is the erased entity, rather than looking the entity up
    // itself.
    this.dragonParts.values().removeIf(part -> part.getParent() == e);

    ((ExecutionStorage) ((ServerLevel) (Object) this).getChunkSource().chunkMap).travail$erase(e);
  }

  @Override
  public Set<Entity> travail$present(final Set<Entity> targets) {
    // Starts from the entity manager's section-level result, then checks each target against the
    // remaining structures one at a time.
    final Set<Entity> found = ((ExecutionStorage) this.entityManager).travail$present(targets);

    for (final Entity e : targets) {
      if (((ExecutionStorage) this.entityTickList).travail$contains(e) ||
        ((ExecutionStorage) ((ServerLevel) (Object) this).getChunkSource().chunkMap).travail$contains(e) ||
        this.navigatingMobs.stream().anyMatch(value -> value == e) ||
        this.dragonParts.values().stream().anyMatch(part -> part.getParent() == e)) found.add(e);
    }

    return found;
  }

  @Override
  public boolean travail$contains(final Entity e) {
    return ((ExecutionStorage) this.entityTickList).travail$contains(e) ||
      ((ExecutionStorage) this.entityManager).travail$contains(e) ||
      ((ExecutionStorage) ((ServerLevel) (Object) this).getChunkSource().chunkMap).travail$contains(e) ||
      this.navigatingMobs.stream().anyMatch(value -> value == e) ||
      this.dragonParts.values().stream().anyMatch(part -> part.getParent() == e);
  }

  @Override
  public boolean travail$containsKnown(final Entity e) {
    return ((ExecutionStorage) this.entityTickList).travail$contains(e) ||
      ((ExecutionStorage) this.entityManager).travail$containsKnown(e) ||
      ((ExecutionStorage) ((ServerLevel) (Object) this).getChunkSource().chunkMap).travail$contains(e) ||
      this.navigatingMobs.contains(e) ||
      this.dragonParts.values().stream().anyMatch(part -> part.getParent() == e);
  }

  @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
  private void travail$stopTerminated(final Entity e, final CallbackInfo ci) {
    if (ExecutionCleanup.quarantined(e)) ci.cancel();
  }

  @Inject(method = "tickPassenger", at = @At("HEAD"), cancellable = true)
  private void travail$stopPassenger(final Entity vehicle, final Entity e, final CallbackInfo ci) {
    if (ExecutionCleanup.quarantined(e)) ci.cancel();
  }

  @Inject(method = "save", at = @At("HEAD"))
  private void travail$beforeSave(final CallbackInfo ci) {
    ExecutionWatch.sweep((ServerLevel) (Object) this);
  }
}
