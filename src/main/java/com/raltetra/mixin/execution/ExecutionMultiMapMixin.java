/*
 * Adds identity-based removal and lookup of entities to a ClassInstanceMultiMap, whose
 * allInstances list and per-class lists in byClass can be the same list object. Erasing copies
 * each list that holds the entity, removes the entity from the copy by reference, and swaps the
 * copy in. Each old list is mapped to one replacement, so lists that were shared stay shared. If
 * the constructor left allInstances as an ObjectArrayList, normalizeList puts that type back
 * before find and erase whenever a different list type has been swapped in, and re-points the
 * byClass entries that aliased the old list.
 */
package com.raltetra.mixin.execution;

import com.raltetra.valley.execution.ExecutionStorage;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ClassInstanceMultiMap;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClassInstanceMultiMap.class)
public abstract class ExecutionMultiMapMixin<T> implements ExecutionStorage {
  @Shadow @Final private Map<Class<?>, List<T>> byClass;
  @Shadow @Final @Mutable private List<T> allInstances;

  /**
   * Set once after construction and never changed; true only when the constructor left
   * allInstances as an ObjectArrayList.
   */
  @Unique
  private boolean travail$expectsFastList;

  @Inject(method = "<init>", at = @At("TAIL"))
  private void travail$rememberListType(final CallbackInfo ci) {
    // Runs at the end of the constructor, so it records the list type the constructor itself
    // chose.
    this.travail$expectsFastList = this.allInstances instanceof ObjectArrayList<?>;
  }

  @Unique
  private void travail$normalizeList() {
    // Does nothing when the map never used an ObjectArrayList or still does, so in the usual case
    // a call costs only two checks.
    if (!this.travail$expectsFastList || this.allInstances instanceof ObjectArrayList<?>) return;

    final List<T> previous = this.allInstances;
    this.allInstances = new ObjectArrayList<>(previous);
    // byClass entries that pointed at the old allInstances are pointed at the new one, so they
    // keep aliasing it instead of holding a stale separate list.
    this.byClass.replaceAll((type, list) -> list == previous ? this.allInstances : list);
  }

  @Inject(method = "find", at = @At("HEAD"))
  private <S> void travail$beforeFind(final Class<S> type, final CallbackInfoReturnable<Collection<S>> ci) {
    // Runs before find's own body, so find always sees the normalized list type.
    this.travail$normalizeList();
  }

  @Override
  public void travail$erase(final Entity e) {
    this.travail$normalizeList();
    // Keyed by identity, so each distinct list object is rewritten once however many byClass keys
    // share it; it is seeded with allInstances first so keys that alias it get the very same new
    // list.
    final IdentityHashMap<List<T>, List<T>> replacements = new IdentityHashMap<>();

    final List<T> old = this.allInstances;
    this.allInstances = this.travail$without(old, e);
    replacements.put(old, this.allInstances);

    for (final Map.Entry<Class<?>, List<T>> entry : this.byClass.entrySet()) {
      final List<T> list = entry.getValue();
      List<T> replacement = replacements.get(list);
      if (replacement == null) {
        replacement = this.travail$without(list, e);
        replacements.put(list, replacement);
      }

      // Lists without the entity come back from without as the same object, so only entries that
      // actually changed are written.
      if (list != replacement) entry.setValue(replacement);
    }
  }

  @Unique
  private List<T> travail$without(final List<T> list, final Entity entity) {
    // Returns the input list itself when the entity is absent; callers compare references to tell
    // whether anything changed.
    if (!this.travail$has(list, entity)) return list;

    // Works on a copy and keeps ObjectArrayList where the source was one, so this method never
    // mutates the list it was given.
    final List<T> copy = list instanceof ObjectArrayList<T>
      ? new ObjectArrayList<>(list)
      : new ArrayList<>(list);
    // Compares by reference and removes every occurrence, so a distinct object that merely equals
    // the entity is kept.
    copy.removeIf(value -> value == entity);

    return copy;
  }

  @Unique
  private boolean travail$has(final List<T> list, final Entity entity) {
    for (final T value : list) {
      if (value == entity) return true;
    }

    return false;
  }

  @Override
  public Set<Entity> travail$present(final Set<Entity> targets) {
    final Set<Entity> found = Collections.newSetFromMap(new IdentityHashMap<Entity, Boolean>());
    // Identity set, so a list shared by allInstances and one or more byClass keys is scanned only
    // once.
    final Set<List<T>> visited = Collections.newSetFromMap(new IdentityHashMap<List<T>, Boolean>());
    visited.add(this.allInstances);
    visited.addAll(this.byClass.values());

    for (final List<T> list : visited)
      for (final T value : list)
        if (value instanceof Entity entity && targets.contains(entity)) found.add(entity);

    return found;
  }

  @Override
  public boolean travail$contains(final Entity e) {
    if (this.travail$has(this.allInstances, e)) return true;

    // Skips byClass lists that are allInstances itself, since that list was already scanned just
    // above.
    for (final List<T> list : this.byClass.values())
      if (list != this.allInstances && this.travail$has(list, e)) return true;

    return false;
  }
}
