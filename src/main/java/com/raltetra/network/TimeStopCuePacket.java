/*
 * Sends the dimension and point where a time stop began; the client receives it through the
 * receiver consumer, run on its main thread.
 */
package com.raltetra.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Where a time stop began, for the client's particle and sound cue. */
public record TimeStopCuePacket(ResourceLocation dimension, Vec3 position) implements CustomPacketPayload {
    public static final Type<TimeStopCuePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "time_stop_cue_packet"));

    @Override
    public Type<TimeStopCuePacket> type() {
        return TYPE;
    }

    /**
     * No-op by default, so cues are ignored until the client installs a handler.
     */
    public static Consumer<TimeStopCuePacket> receiver = packet -> {};

    public static void encode(TimeStopCuePacket packet, FriendlyByteBuf buffer) {
        buffer.writeResourceLocation(packet.dimension());
        // The position goes as three raw doubles, x then y then z, rather than as a single Vec3
        // write.
        buffer.writeDouble(packet.position().x);
        buffer.writeDouble(packet.position().y);
        buffer.writeDouble(packet.position().z);
    }

    public static TimeStopCuePacket decode(FriendlyByteBuf buffer) {
        return new TimeStopCuePacket(buffer.readResourceLocation(),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
    }

    public static void handle(TimeStopCuePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> receiver.accept(packet));
    }
}
