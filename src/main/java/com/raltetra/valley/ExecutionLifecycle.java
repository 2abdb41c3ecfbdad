/*
 * Cancels any level join of an entity that ExecutionCleanup reports as quarantined.
 */
package com.raltetra.valley;

import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Cancels level joins of quarantined Final Execution bodies. */
@Mod.EventBusSubscriber(modid = "the_long_travail")
public final class ExecutionLifecycle {
    /**
     * LOWEST priority with receiveCanceled means this runs after other handlers, even if one of
     * them un-cancelled the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void joining(final EntityJoinLevelEvent event) {
        if (ExecutionCleanup.quarantined(event.getEntity())) event.setCanceled(true);
    }

    private ExecutionLifecycle() {}
}
