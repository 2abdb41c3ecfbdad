/*
 * Accessor pair for committing and reading stored health.
 */
package com.raltetra.valley.execution;

public interface ExecutionData {
    void travail$commitHealth(float health);

    float travail$storedHealth();
}
