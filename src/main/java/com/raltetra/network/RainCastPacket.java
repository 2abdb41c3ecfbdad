package com.raltetra.network;

import com.raltetra.abyss.rain.RainState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server packet: the client pressed the Tokaido skill key (RainClient.CAST).
 */
public record RainCastPacket() implements CustomPacketPayload {
    public static final Type<RainCastPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "rain_cast_packet"));

    @Override
    public Type<RainCastPacket> type() {
        return TYPE;
    }

    public static void encode(RainCastPacket packet, FriendlyByteBuf buffer) {
    }

    public static RainCastPacket decode(FriendlyByteBuf buffer) {
        return new RainCastPacket();
    }

    public static void handle(RainCastPacket packet, IPayloadContext context) {
        // Only a server player casts; the work runs on the server thread.
        if (context.player() instanceof net.minecraft.server.level.ServerPlayer sender)
            context.enqueueWork(() -> RainState.cast(sender));
    }
}
