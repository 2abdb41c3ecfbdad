/*
 * Adds ExecutionStorage to EntityTickList. It looks entities up by e.m_19879_() in the map held in
 * f_156903_ and matches them by reference. It compares f_156903_ and f_156904_ with f_156905_ by
 * identity to decide when the live map must be copied before it is changed.
 */
package com.raltetra.mixin;

import com.raltetra.valley.ExecutionStorage;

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

    @Shadow
    private Int2ObjectMap<Entity> f_156903_;

    @Shadow private Int2ObjectMap<Entity> f_156904_;

    @Shadow private Int2ObjectMap<Entity> f_156905_;

    @Inject(method = "ensureActiveIsNotIterated", at = @At("HEAD"), cancellable = true)
    private void travail$protectForeignMap(final CallbackInfo ci) {
        // When f_156903_ is the very map held in f_156905_ and is not an
        // Int2ObjectLinkedOpenHashMap, the old map moves to f_156904_, f_156903_ becomes a linked
        // copy, and the original method body is skipped.
        if (this.f_156903_ == this.f_156905_ && !(this.f_156903_ instanceof Int2ObjectLinkedOpenHashMap)) {
            this.f_156904_ = this.f_156903_;
            this.f_156903_ = new Int2ObjectLinkedOpenHashMap<>(this.f_156903_);
            ci.cancel();
        }
    }

    @Override
    public void travail$erase(final Entity e) {
        // The map is copied first so that the removal below does not alter the map object shared
        // with f_156905_.
        if (this.f_156903_ == this.f_156905_ && this.f_156903_.get(e.m_19879_()) == e)
            this.f_156903_ = new Int2ObjectLinkedOpenHashMap<>(this.f_156903_);
        if (this.f_156903_.get(e.m_19879_()) == e) this.f_156903_.remove(e.m_19879_());
        // f_156904_ is touched only when it is a different object from f_156905_ and still holds e
        // under the same key.
        if (this.f_156904_ != this.f_156905_ && this.f_156904_.get(e.m_19879_()) == e) this.f_156904_.remove(e.m_19879_());
    }

    @Override
    public boolean travail$contains(final Entity e) {
        return this.f_156903_.get(e.m_19879_()) == e;
    }

}
