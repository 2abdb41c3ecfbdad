/*
 * Carries a diary journey tag from the server to the client as NBT. On the client's main thread,
 * it hands the tag to whatever consumer is installed in receiver.
 */
package com.raltetra.network;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The worn diary's journey after it changed (an empty tag when no diary is worn). */
public record JourneyPacket(CompoundTag journey) implements CustomPacketPayload {
    public static final Type<JourneyPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "journey_packet"));

    @Override
    public Type<JourneyPacket> type() {
        return TYPE;
    }

    /**
     * Starts as a no-op, so a packet that arrives before the client installs its consumer is
     * dropped; the field is mutable and shared by every packet.
     */
    public static Consumer<JourneyPacket> receiver = packet -> {};

    public static void encode(JourneyPacket packet, FriendlyByteBuf buffer) {
        buffer.writeNbt(packet.journey());
    }

    public static JourneyPacket decode(FriendlyByteBuf buffer) {
        return new JourneyPacket(buffer.readNbt());
    }

    public static void handle(JourneyPacket packet, IPayloadContext context) {
        // enqueueWork defers the call to the main thread.
        context.enqueueWork(() -> receiver.accept(packet));
    }
}
