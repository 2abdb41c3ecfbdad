/*
 * Cancels an entity's join to a level whenever ExecutionCleanup reports it quarantined. The
 * handler runs at the lowest priority and also receives already-cancelled events, so the refusal
 * applies after other listeners have acted.
 */
package com.raltetra.valley.execution;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class ExecutionLifecycle {
    // Quarantined entities are refused when they try to join a level.
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void joining(EntityJoinLevelEvent event) {
        if (ExecutionCleanup.quarantined(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    private ExecutionLifecycle() {
    }
}
