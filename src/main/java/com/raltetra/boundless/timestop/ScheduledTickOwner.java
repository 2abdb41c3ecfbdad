package com.raltetra.boundless.timestop;

import net.minecraft.server.level.ServerLevel;

/// Binds a scheduled-tick container to the level that owns it.
public interface ScheduledTickOwner {
    /**
     * Receives the server level that owns this tick container.
     */
    void travail$bindTickWorld(ServerLevel level);
}
