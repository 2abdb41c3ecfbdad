/*
 * Getter and setter that attach a ConfigScreenSession to an implementing object and read it back.
 */
package com.raltetra.compat.configscreens;

public interface ConfigScreenAccess {
    ConfigScreenSession travail$configSession();

    void travail$configSession(ConfigScreenSession session);
}
