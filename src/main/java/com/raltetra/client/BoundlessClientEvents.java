/*
 * Connects NeoForge client events to BoundlessClient and TimeStopClient through two nested
 * subscribers. The mod-bus class hooks key registration, and the game-bus class forwards each
 * post-tick to BoundlessClient and clears both clients when the player logs out.
 */
package com.raltetra.client;

import com.raltetra.client.timestop.TimeStopClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Client event wiring for Boundless and the time-stop client.
 */
public final class BoundlessClientEvents {

    /** Mod-bus key registration. */
    @EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            BoundlessClient.register(event);
            // Time-stop setup runs from the key registration event, after the Boundless keys are
            // registered.
            TimeStopClient.setup();
        }
    }

    /** Game-bus tick and logout cleanup. */
    @EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
    public static final class BoundlessForgeBus {
        @SubscribeEvent
        public static void tick(ClientTickEvent.Post event) {
            BoundlessClient.tick(event);
        }

        @SubscribeEvent
        public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
            BoundlessClient.clear();
            // Both clients are cleared so that state from this session is not carried into the
            // next world joined.
            TimeStopClient.clear();
        }
    }

    private BoundlessClientEvents() {}
}
