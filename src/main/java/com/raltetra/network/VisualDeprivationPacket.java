package com.raltetra.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Visual Deprivation for the local player, in ticks. A progress packet only updates the remaining
 * time; otherwise the effect starts (or ends at 0) with the given total, faded in unless immediate.
 */
public record VisualDeprivationPacket(boolean progress, int remaining, int total, boolean immediate)
        implements CustomPacketPayload {
    public static final Type<VisualDeprivationPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "visual_deprivation_packet"));

    @Override
    public Type<VisualDeprivationPacket> type() {
        return TYPE;
    }

    public static Consumer<VisualDeprivationPacket> receiver = packet -> {};

    public static void encode(VisualDeprivationPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.progress());
        buffer.writeVarInt(packet.remaining());
        buffer.writeVarInt(packet.total());
        buffer.writeBoolean(packet.immediate());
    }

    public static VisualDeprivationPacket decode(FriendlyByteBuf buffer) {
        return new VisualDeprivationPacket(buffer.readBoolean(), buffer.readVarInt(), buffer.readVarInt(), buffer.readBoolean());
    }

    public static void handle(VisualDeprivationPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> receiver.accept(packet));
    }
}
