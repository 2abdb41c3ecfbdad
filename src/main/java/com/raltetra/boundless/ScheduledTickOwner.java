package com.raltetra.boundless;

import net.minecraft.server.level.ServerLevel;

/**
 * Binds a scheduled-tick container to the server level it belongs to.
 */
public interface ScheduledTickOwner{void travail$bindTickWorld(ServerLevel level);} // Binds a scheduled-tick container to its world.
