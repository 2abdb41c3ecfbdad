/*
 * Client-bound payload identifying an entity by dimension, network id and UUID, together with two
 * long values named expires and limit. encode writes the five fields in declaration order and
 * decode reads them back in the same order. handle defers delivery to the main thread and hands
 * the packet to the receiver hook.
 */
package com.raltetra.network;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client packet signalling the termination of an execution.
 */
public record ExecutionTerminationPacket(ResourceLocation dimension, int id, UUID uuid, long expires,
                                        long limit) implements CustomPacketPayload {
    public static final Type<ExecutionTerminationPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("the_long_travail", "execution_termination_packet"));

    @Override
    public Type<ExecutionTerminationPacket> type() {
        return TYPE;
    }

    public static Consumer<ExecutionTerminationPacket> receiver = packet -> {
        // Default no-op receiver
    };

    public static void encode(ExecutionTerminationPacket packet, FriendlyByteBuf buffer) {
        buffer.writeResourceLocation(packet.dimension());
        buffer.writeVarInt(packet.id());
        buffer.writeUUID(packet.uuid());
        // Both longs are fixed eight-byte fields, not VarLongs, so each costs eight bytes whatever
        // its magnitude.
        buffer.writeLong(packet.expires());
        buffer.writeLong(packet.limit());
    }

    public static ExecutionTerminationPacket decode(FriendlyByteBuf buffer) {
        return new ExecutionTerminationPacket(buffer.readResourceLocation(), buffer.readVarInt(), buffer.readUUID(),
                buffer.readLong(), buffer.readLong());
    }

    public static void handle(ExecutionTerminationPacket packet, IPayloadContext context) {
        // The receiver is looked up when the queued task runs, so replacing it also affects
        // packets that are already queued.
        context.enqueueWork(() -> receiver.accept(packet));
    }
}
