/*
 * Clears LootItemCollector's caches and calls UnifiedLoot's reload or reset hook when server
 * resources are about to reload and after the server stops, so results collected from old loot
 * tables are not served afterwards.
 */
package com.raltetra.loot;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class LootReloadEvents {
    private LootReloadEvents() {}

    @SubscribeEvent
    public static void beforeResourceReload(AddReloadListenerEvent event) {
        UnifiedLoot.reload();
        LootItemCollector.clearCache();
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        LootItemCollector.clearCache();
        UnifiedLoot.reset();
    }
}
