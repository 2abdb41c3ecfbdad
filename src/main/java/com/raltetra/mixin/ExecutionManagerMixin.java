/*
 * Adds ExecutionStorage to PersistentEntitySectionManager by combining its entity lookup, its
 * section storage and its UUID set. An entity counts as present if the lookup holds it, if the
 * sections hold it, or if its UUID is still in the set while the lookup has nothing under that
 * UUID. Erasing clears the sections and the lookup first, and drops the UUID only once the lookup
 * no longer maps it to any entity.
 */
package com.raltetra.mixin;

import com.raltetra.valley.ExecutionStorage;

import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntityLookup;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(PersistentEntitySectionManager.class)
public abstract class ExecutionManagerMixin<T extends EntityAccess> implements ExecutionStorage {
    @Shadow @Final private EntityLookup<T> f_157494_;
    @Shadow @Final private EntitySectionStorage<T> f_157495_;
    @Shadow @Final private Set<UUID> f_157491_;

    @Override
    public Set<Entity> travail$present(Set<Entity> targets) {
        var found = ((ExecutionStorage) f_157495_).travail$present(targets);
        // Starts from what the section storage found, then adds targets held by the lookup or left
        // behind only as a UUID in the set.
        for (var e : targets) if (((ExecutionStorage) f_157494_).travail$contains(e)
            || f_157491_.contains(e.m_20148_()) && f_157494_.m_156819_(e.m_20148_()) == null) found.add(e);
        return found;
    }

    @Override
    public void travail$eraseKnown(Entity e) {
        ((ExecutionStorage) f_157495_).travail$eraseKnown(e);
        ((ExecutionStorage) f_157494_).travail$erase(e);
        // The UUID is kept while the lookup still maps it to some entity, so a different instance
        // sharing that UUID keeps its place in the set.
        if (f_157494_.m_156819_(e.m_20148_()) == null) f_157491_.remove(e.m_20148_());
    }

    @Override
    public boolean travail$containsKnown(Entity e) {
        return ((ExecutionStorage) f_157494_).travail$contains(e)
            || ((ExecutionStorage) f_157495_).travail$containsKnown(e)
            || f_157491_.contains(e.m_20148_()) && f_157494_.m_156819_(e.m_20148_()) == null;
    }

    @Override
    public void travail$erase(Entity e) {
        ((ExecutionStorage) f_157495_).travail$erase(e);
        ((ExecutionStorage) f_157494_).travail$erase(e);
        if (f_157494_.m_156819_(e.m_20148_()) == null) f_157491_.remove(e.m_20148_());
    }

    @Override
    public boolean travail$contains(Entity e) {
        return ((ExecutionStorage) f_157494_).travail$contains(e)
            || ((ExecutionStorage) f_157495_).travail$contains(e)
            || f_157491_.contains(e.m_20148_()) && f_157494_.m_156819_(e.m_20148_()) == null;
    }
}
