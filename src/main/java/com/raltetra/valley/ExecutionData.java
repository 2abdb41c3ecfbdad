package com.raltetra.valley;

/** Stored health access for Final Execution. */
public interface ExecutionData {
    float travail$storedHealth();
    /**
     * Writes the health value that the stored-health getter returns.
     */
    void travail$commitHealth(float health);
}
