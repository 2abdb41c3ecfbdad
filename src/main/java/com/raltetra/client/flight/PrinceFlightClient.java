/*
 * Routes flight-permission packets and client ticks to one shared PrinceFlightPermission, and
 * clears it on logout. A packet is applied only when it arrived on the connection the client is
 * using now.
 */
package com.raltetra.client.flight;

import com.raltetra.network.PrinceFlightPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class PrinceFlightClient {
  private static final PrinceFlightPermission PERMISSION = new PrinceFlightPermission();

  public static void receive(PrinceFlightPacket packet, Connection source) {
    Minecraft minecraft = Minecraft.getInstance();
    ClientPacketListener connection = minecraft.getConnection();
    // Drops packets when there is no connection or when they came from a different one, such as a
    // late packet from an earlier session.
    if (connection == null || connection.getConnection() != source) return;
    PERMISSION.accept(minecraft.player, packet);
  }

  @SubscribeEvent
  public static void tick(ClientTickEvent.Post event) {
    // Runs every client tick so the grant is re-applied, or cleared once the player changes.
    PERMISSION.tick(Minecraft.getInstance().player);
  }

  @SubscribeEvent
  public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
    PERMISSION.clear();
  }

  private PrinceFlightClient() {}
}
