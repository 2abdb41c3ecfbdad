/*
 * Storage operations that a level implements for execution cleanup. Implementers supply erase and
 * contains. The "Known" variants default to the same calls but can be overridden with another
 * lookup, and present filters a candidate set down to the entities storage still holds.
 */
package com.raltetra.valley;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.entity.Entity;

/** Level-side entity storage access used by execution cleanup. */
public interface ExecutionStorage {
    default Set<Entity> travail$present(final Set<Entity> candidates) {
        // The result compares by identity, so entities that are equal by equals() are still kept
        // apart.
        final Set<Entity> present = Collections.newSetFromMap(new IdentityHashMap<>());
        for (final Entity entity : candidates) if (travail$contains(entity)) present.add(entity);
        return present;
    }

    void travail$erase(Entity entity);
    boolean travail$contains(Entity entity);

    default void travail$eraseKnown(final Entity entity) {
        travail$erase(entity);
    }

    default boolean travail$containsKnown(final Entity entity) {
        return travail$contains(entity);
    }
}
