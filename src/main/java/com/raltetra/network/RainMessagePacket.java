/*
 * Client-bound payload carrying a message key, limited to 128 characters, and a cooldown in ticks.
 * handle forwards the decoded record to the receiver hook on the main thread.
 */
package com.raltetra.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client packet carrying a Rain message key and its cooldown.
 */
public record RainMessagePacket(String key, int cooldownTicks) implements CustomPacketPayload {
    public static final Type<RainMessagePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("the_long_travail", "rain_message_packet"));

    public static Consumer<RainMessagePacket> receiver = packet -> {};

    /**
     * Message without a cooldown: a packet built from a key alone equals one built with a cooldown
     * of 0, and the zero still encodes as a one-byte VarInt.
     */
    public RainMessagePacket(String key) {
        this(key, 0);
    }

    @Override
    public Type<RainMessagePacket> type() {
        return TYPE;
    }

    public static void encode(RainMessagePacket packet, FriendlyByteBuf buffer) {
        // Keys over 128 characters make writeUtf throw on send, and readUtf rejects them when
        // decoding.
        buffer.writeUtf(packet.key(), 128);
        buffer.writeVarInt(packet.cooldownTicks());
    }

    public static RainMessagePacket decode(FriendlyByteBuf buffer) {
        return new RainMessagePacket(buffer.readUtf(128), buffer.readVarInt());
    }

    public static void handle(RainMessagePacket packet, IPayloadContext supplier) {
        var context = supplier;
        context.enqueueWork(() -> receiver.accept(packet));
    }
}
