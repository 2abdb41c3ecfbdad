/*
 * Accessor pairs for per-entity execution state: loot state, lease, and cleanup, termination and
 * lock flags; ExecutionCleanup reads the cleanup-pending and terminated flags.
 */
package com.raltetra.valley.execution;

public interface ExecutionBody {
    ExecutionLoot.State travail$executionLoot();

    void travail$executionLoot(ExecutionLoot.State state);

    ExecutionLease travail$executionLease();

    void travail$executionLease(ExecutionLease lease);

    boolean travail$rawCleanupRequired();

    void travail$rawCleanupRequired(boolean rawCleanupRequired);

    boolean travail$cleanupPending();

    void travail$cleanupPending(boolean cleanupPending);

    boolean travail$executionTerminated();

    void travail$executionTerminated(boolean terminated);

    boolean travail$executionLocked();

    void travail$executionLocked(boolean locked);
}
