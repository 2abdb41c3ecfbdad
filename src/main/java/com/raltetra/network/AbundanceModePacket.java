/*
 * Client-bound payload carrying an Abundance Mode number, written as a single VarInt. handle
 * queues delivery onto the main thread and passes the mode to the replaceable receiver hook.
 */
package com.raltetra.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client packet carrying the active Abundance Mode (0..2).
 */
public record AbundanceModePacket(int mode) implements CustomPacketPayload {
    public static final Type<AbundanceModePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "abundance_mode_packet"));

    @Override
    public Type<AbundanceModePacket> type() {
        return TYPE;
    }

    /**
     * The default does nothing; the queued task reads this static field when it runs, so a handler
     * must be assigned before packets are processed.
     */
    public static Consumer<Integer> receiver = mode -> {};

    public static void encode(AbundanceModePacket packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.mode);
    }

    public static AbundanceModePacket decode(FriendlyByteBuf buffer) {
        return new AbundanceModePacket(buffer.readVarInt());
    }

    public static void handle(AbundanceModePacket packet, IPayloadContext supplier) {
        var context = supplier;
        // Out-of-range values collapse to 0: a decoded 3 or -1 delivers 0, while 2 passes through
        // as 2.
        context.enqueueWork(() -> receiver.accept(packet.mode >= 0 && packet.mode < 3 ? packet.mode : 0));
    }
}
