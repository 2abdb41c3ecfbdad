/*
 * Sends whether a player's lantern is lit, along with the player's UUID and dimension. Encode and
 * decode handle the fields in the same order, and the packet is passed to the receiver consumer on
 * the main thread.
 */
package com.raltetra.network;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Whether a player's Sword and Lantern is lit, for the client's dynamic light. */
public record LanternPacket(UUID player, ResourceLocation dimension, boolean active) implements CustomPacketPayload {
    public static final Type<LanternPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "lantern_packet"));

    @Override
    public Type<LanternPacket> type() {
        return TYPE;
    }

    /**
     * A no-op until client code replaces it, so packets handled before then have no effect.
     */
    public static Consumer<LanternPacket> receiver = packet -> {};

    public static void encode(LanternPacket packet, FriendlyByteBuf buffer) {
        buffer.writeUUID(packet.player());
        buffer.writeResourceLocation(packet.dimension());
        buffer.writeBoolean(packet.active());
    }

    public static LanternPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the reads run in encode's order:
        // UUID, then dimension, then flag.
        return new LanternPacket(buffer.readUUID(), buffer.readResourceLocation(), buffer.readBoolean());
    }

    public static void handle(LanternPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> receiver.accept(packet));
    }
}
