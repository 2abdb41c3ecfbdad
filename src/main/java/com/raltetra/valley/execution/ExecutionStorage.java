package com.raltetra.valley.execution;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.entity.Entity;

public interface ExecutionStorage {
    /** Batch membership audit; defaults to one check per entity. */
    default Set<Entity> travail$present(Set<Entity> targets) {
        // Identity set: membership is by reference, not by equals().
        Set<Entity> found = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Entity entity : targets) {
            if (travail$contains(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    void travail$erase(Entity entity);

    boolean travail$contains(Entity entity);

    /**
     * Removal when the caller has already established membership; defaults
     * to the ordinary erase.
     */
    default void travail$eraseKnown(Entity entity) {
        // Overrides may rely on the caller's prior proof. The default stays correct without it.
        travail$erase(entity);
    }

    /**
     * Membership check for callers with a prior proof; defaults to the
     * ordinary check.
     */
    default boolean travail$containsKnown(Entity entity) {
        return travail$contains(entity);
    }
}
