package com.raltetra.network;

import com.raltetra.abyss.abundance.LiquefiedAbundance;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server packet: the client gave up its Liquefied Abundance charge, so the server ends the hold.
 */
public record AbundanceCancelPacket() implements CustomPacketPayload {
    public static final Type<AbundanceCancelPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "abundance_cancel_packet"));

    @Override
    public Type<AbundanceCancelPacket> type() {
        return TYPE;
    }

    public static void encode(AbundanceCancelPacket packet, FriendlyByteBuf buffer) {
    }

    public static AbundanceCancelPacket decode(FriendlyByteBuf buffer) {
        return new AbundanceCancelPacket();
    }

    public static void handle(AbundanceCancelPacket packet, IPayloadContext context) {
        // The sender's own hold is cancelled on the server thread; without one it does nothing.
        var sender = context.player();
        context.enqueueWork(() -> LiquefiedAbundance.cancel(sender));
    }
}
