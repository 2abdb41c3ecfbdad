package com.raltetra.client;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/** Counts client resource reloads, so prose wrapped for older fonts is not reused. */
@EventBusSubscriber(modid = "the_long_travail", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DiaryFontEffects {
    // Keys DiaryDialogue's cache: a reload may change the font's widths.
    private static long generation;

    private DiaryFontEffects() {}

    public static long resourceGeneration() { return generation; }

    @SubscribeEvent
    public static void register(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) resources -> generation++);
    }
}
