/*
 * Client-bound payload carrying a single remaining tick count, written as one VarInt. It is
 * delivered on the main thread to a receiver hook that does nothing until replaced.
 */
package com.raltetra.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client packet carrying the remaining stiff ticks.
 */
public record StiffPacket(int remaining) implements CustomPacketPayload {
    public static final Type<StiffPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "stiff_packet"));

    @Override
    public Type<StiffPacket> type() {
        return TYPE;
    }

    public static Consumer<StiffPacket> receiver = packet -> {};

    public static void encode(StiffPacket packet, FriendlyByteBuf buffer) {
        // A VarInt keeps counts up to 127 to one byte; negative values are not rejected here and
        // take five bytes.
        buffer.writeVarInt(packet.remaining());
    }

    public static StiffPacket decode(FriendlyByteBuf buffer) {
        return new StiffPacket(buffer.readVarInt());
    }

    public static void handle(StiffPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> receiver.accept(packet));
    }
}
