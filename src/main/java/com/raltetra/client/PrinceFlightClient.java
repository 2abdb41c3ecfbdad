/*
 * Holds one shared PrinceFlightPermission on the client and drives it from three points: packets
 * from the current connection are passed to it with f_91074_, each client tick advances it, and
 * logging out calls clear on it.
 */
package com.raltetra.client;

import com.raltetra.boundless.PrinceFlightPermission;
import com.raltetra.network.PrinceFlightPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "the_long_travail")
public final class PrinceFlightClient {
    /**
     * Static, so all three handlers share one instance that lasts across server connections, not
     * one per session.
     */
    private static final PrinceFlightPermission PERMISSION = new PrinceFlightPermission();

    private PrinceFlightClient() {
    }

    public static void receive(PrinceFlightPacket packet, Connection source) {
        var minecraft = Minecraft.m_91087_();
        ClientPacketListener connection = minecraft.m_91403_();
        // Only accept packets arriving over the current server connection
        if (connection != null && connection.m_104910_() == source) {
            PERMISSION.accept(minecraft.f_91074_, packet);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // The event's phase is not checked, so this runs twice per client tick, at start and at
        // end.
        PERMISSION.tick(Minecraft.m_91087_().f_91074_);
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        PERMISSION.clear();
    }
}
