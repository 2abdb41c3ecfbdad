/*
 * Implements ExecutionStorage on the server's persistent section manager by combining three
 * sources. These are the section storage, the visible entity lookup, and the set of known UUIDs. A
 * UUID that is known but has no visible entity counts as present, which treats it as belonging to
 * an entity the manager tracks but has not made visible. The erase operations remove e from both
 * stores. They drop its UUID only when no visible entity still owns it.
 */
package com.raltetra.mixin.execution;

import com.raltetra.valley.execution.ExecutionStorage;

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
public abstract class ExecutionManagerMixin<T extends EntityAccess> implements ExecutionStorage
{
    @Shadow @Final private EntityLookup<T> visibleEntityStorage;
    @Shadow @Final private EntitySectionStorage<T> sectionStorage;
    @Shadow @Final private Set<UUID> knownUuids;

    @Override
    public Set<Entity> travail$present(Set<Entity> targets)
    {
        // Starts from whichever targets the section storage reports and adds the rest of the
        // matches to that same set.
        var found = ((ExecutionStorage) sectionStorage).travail$present(targets);
        for (var e : targets)
        {
            // Example: a target that is absent from the lookup but whose UUID is in knownUuids
            // with no visible owner is still added.
            if (((ExecutionStorage) visibleEntityStorage).travail$contains(e)
                    || (knownUuids.contains(e.getUUID())
                        && visibleEntityStorage.getEntity(e.getUUID()) == null))
                found.add(e);
        }
        return found;
    }

    @Override
    public void travail$eraseKnown(Entity e)
    {
        ((ExecutionStorage) sectionStorage).travail$eraseKnown(e);
        ((ExecutionStorage) visibleEntityStorage).travail$erase(e);
        // Keeps the UUID if another visible entity still owns it, so that entity stays known.
        if (visibleEntityStorage.getEntity(e.getUUID()) == null) knownUuids.remove(e.getUUID());
    }

    @Override
    public boolean travail$containsKnown(Entity e)
    {
        // The Known variant asks the section storage for its Known answer, while the visible
        // lookup uses its plain check.
        return ((ExecutionStorage) visibleEntityStorage).travail$contains(e)
                || ((ExecutionStorage) sectionStorage).travail$containsKnown(e)
                || (knownUuids.contains(e.getUUID())
                    && visibleEntityStorage.getEntity(e.getUUID()) == null);
    }

    @Override
    public void travail$erase(Entity e)
    {
        ((ExecutionStorage) sectionStorage).travail$erase(e);
        ((ExecutionStorage) visibleEntityStorage).travail$erase(e);
        // Uses the same UUID rule as eraseKnown, but calls the section storage's plain erase.
        if (visibleEntityStorage.getEntity(e.getUUID()) == null) knownUuids.remove(e.getUUID());
    }

    @Override
    public boolean travail$contains(Entity e)
    {
        return ((ExecutionStorage) visibleEntityStorage).travail$contains(e)
                || ((ExecutionStorage) sectionStorage).travail$contains(e)
                || (knownUuids.contains(e.getUUID())
                    && visibleEntityStorage.getEntity(e.getUUID()) == null);
    }
}
