/*
 * Accessor pairs that an entity implements so Final Execution code can read and write per-entity
 * state by casting to this type: the loot State, the lease, and several flags. Among them,
 * quarantined reads the cleanupPending and executionTerminated flags.
 */
package com.raltetra.valley;

/**
 * Fixed-field carrier for Final Execution state.
 */
public interface ExecutionBody {
    ExecutionLoot.State travail$executionLoot();
    void travail$executionLoot(ExecutionLoot.State state);

    ExecutionLease travail$executionLease();
    void travail$executionLease(ExecutionLease lease);

    boolean travail$rawCleanupRequired();
    void travail$rawCleanupRequired(boolean pending);

    boolean travail$cleanupPending();
    void travail$cleanupPending(boolean pending);

    boolean travail$executionTerminated();
    void travail$executionTerminated(boolean terminated);

    boolean travail$executionLocked();
    void travail$executionLocked(boolean locked);
}
