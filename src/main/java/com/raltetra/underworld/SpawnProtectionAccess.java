/*
 * Declares a single method taking an integer radius, named for spawn protection.
 */
package com.raltetra.underworld;

public interface SpawnProtectionAccess {
    void travail$protection(int radius);
}
