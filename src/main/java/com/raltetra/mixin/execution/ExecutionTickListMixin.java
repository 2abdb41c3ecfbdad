/*
 * Lets an entity be removed from EntityTickList even while the list is being iterated. When active
 * is the map under iteration, erase first copies it into a fresh Int2ObjectLinkedOpenHashMap so
 * the iterated map itself is left untouched. passive is edited only when it is not the iterated
 * map.
 */
package com.raltetra.mixin.execution;

import com.raltetra.valley.execution.ExecutionStorage;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityTickList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityTickList.class)
public abstract class ExecutionTickListMixin implements ExecutionStorage {
  @Shadow private Int2ObjectMap<Entity> active;
  @Shadow private Int2ObjectMap<Entity> passive;
  @Shadow private Int2ObjectMap<Entity> iterated;

  @Inject(method = "ensureActiveIsNotIterated", at = @At("HEAD"), cancellable = true)
  private void travail$protectForeignMap(final CallbackInfo ci) {
    // Takes over only when active is the iterated map and is not a linked hash map: the old active
    // becomes passive, a linked-hash copy becomes active, and the original method body is skipped.
    if (this.active != this.iterated || this.active instanceof Int2ObjectLinkedOpenHashMap) return;

    this.passive = this.active;
    this.active = new Int2ObjectLinkedOpenHashMap<>(this.active);
    ci.cancel();
  }

  @Override
  public void travail$erase(final Entity e) {
    if (this.active == this.iterated && this.active.get(e.getId()) == e)
      this.active = new Int2ObjectLinkedOpenHashMap<>(this.active);

    // Removes only when the id maps to this exact instance, so a different entity that happens to
    // have the same id is left in place.
    if (this.active.get(e.getId()) == e) this.active.remove(e.getId());
    if (this.passive != this.iterated && this.passive.get(e.getId()) == e)
      this.passive.remove(e.getId());
  }

  @Override
  public boolean travail$contains(final Entity e) {
    return this.active.get(e.getId()) == e;
  }
}
