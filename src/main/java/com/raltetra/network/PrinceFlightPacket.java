/*
 * Payload naming a player by dimension, entity id and UUID, with two flags, active and revoke. Its
 * receiver is given both the packet and the Connection it arrived on. Fields are encoded in
 * declaration order and decoded in the same order.
 */
package com.raltetra.network;

import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PrinceFlightPacket(ResourceLocation dimension, int entityId, UUID playerId, boolean active, boolean revoke)
        implements CustomPacketPayload {
    public static final Type<PrinceFlightPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "prince_flight_packet"));

    public static BiConsumer<PrinceFlightPacket, Connection> receiver = (packet, connection) -> {};

    /**
     * Shorthand with revoke fixed to false: passing a dimension, entity id 7, a UUID and true
     * encodes the booleans as true then false.
     */
    public PrinceFlightPacket(ResourceLocation dimension, int entityId, UUID playerId, boolean active) {
        this(dimension, entityId, playerId, active, false);
    }

    @Override
    public Type<PrinceFlightPacket> type() {
        return TYPE;
    }

    public static void encode(PrinceFlightPacket packet, FriendlyByteBuf buffer) {
        buffer.writeResourceLocation(packet.dimension());
        buffer.writeVarInt(packet.entityId());
        buffer.writeUUID(packet.playerId());
        buffer.writeBoolean(packet.active());
        buffer.writeBoolean(packet.revoke());
    }

    public static PrinceFlightPacket decode(FriendlyByteBuf buffer) {
        return new PrinceFlightPacket(buffer.readResourceLocation(), buffer.readVarInt(), buffer.readUUID(), buffer.readBoolean(),
                buffer.readBoolean());
    }

    public static void handle(PrinceFlightPacket packet, IPayloadContext context) {
        // The connection is read from the context inside the queued task and passed alongside the
        // packet, unlike the other receivers here, which get only the packet.
        context.enqueueWork(() -> receiver.accept(packet, context.connection()));
    }
}
