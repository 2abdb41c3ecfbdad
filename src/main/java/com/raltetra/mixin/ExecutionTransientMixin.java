/*
 * Gives TransientEntitySectionManager ExecutionStorage by combining its EntityLookup, f_157637_,
 * with its EntitySectionStorage, f_157638_. Erases clear both, section storage first; contains
 * checks the lookup first and falls back to the sections. The Known variants narrow only the
 * section storage search, and the lookup always gets its plain erase and contains.
 */
package com.raltetra.mixin;

import com.raltetra.valley.ExecutionStorage;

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

    @Final @Shadow
    private EntityLookup<T> f_157637_;

    @Final @Shadow
    private EntitySectionStorage<T> f_157638_;

    /**
     * Both steps run unconditionally, so an entity held by only one of the two structures is still
     * removed from it.
     */
    @Override public void travail$eraseKnown(final Entity e) { ((ExecutionStorage) this.f_157638_).travail$eraseKnown(e); ((ExecutionStorage) this.f_157637_).travail$erase(e); }
    @Override public boolean travail$containsKnown(final Entity e) { return ((ExecutionStorage) this.f_157637_).travail$contains(e) || ((ExecutionStorage) this.f_157638_).travail$containsKnown(e); }
    @Override public void travail$erase(final Entity e) { ((ExecutionStorage) this.f_157638_).travail$erase(e); ((ExecutionStorage) this.f_157637_).travail$erase(e); }
    @Override public boolean travail$contains(final Entity e) { return ((ExecutionStorage) this.f_157637_).travail$contains(e) || ((ExecutionStorage) this.f_157638_).travail$contains(e); }

}
