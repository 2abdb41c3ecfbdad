/*
 * Carries time-stop fields for one dimension to the client; each field has an id, a centre, a
 * radius and a set of exempt UUIDs. On the server, send passes the per-player selection and
 * skipping to TimeStopSync. On the client, handle queues the decoded packet for the receiver
 * consumer on the main thread. encode and decode must keep the same field order, or every later
 * read is misaligned.
 */
package com.raltetra.network;

import com.raltetra.boundless.timestop.TimeStopSync;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The time-stop fields near one player in one dimension, each with the entities it exempts. Records
 * compare by value, so an unchanged sync can be recognised and skipped.
 */
public record TimeStopPacket(ResourceLocation dimension, List<View> fields) implements CustomPacketPayload {
    public static final Type<TimeStopPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "time_stop_packet"));

    /**
     * Because allies is a Set, two views with the same allies in a different order are equal;
     * fields is a List, so field order still counts in packet equality.
     */
    public record View(UUID id, Vec3 center, double radius, Set<UUID> allies) {}

    @Override
    public Type<TimeStopPacket> type() {
        return TYPE;
    }

    /**
     * No-op until replaced by client code.
     */
    public static Consumer<TimeStopPacket> receiver = packet -> {};

    /** Sends each player in the level the fields near them, unless unchanged since the last send. */
    public static void send(ServerLevel level) {
        TimeStopSync.send(level);
    }

    public static void encode(TimeStopPacket packet, FriendlyByteBuf buffer) {
        buffer.writeResourceLocation(packet.dimension());
        // Each count goes as a var-int ahead of its items, so an empty list writes just 0.
        buffer.writeVarInt(packet.fields().size());
        for (View field : packet.fields()) {
            buffer.writeUUID(field.id());
            buffer.writeDouble(field.center().x);
            buffer.writeDouble(field.center().y);
            buffer.writeDouble(field.center().z);
            buffer.writeDouble(field.radius());
            buffer.writeVarInt(field.allies().size());
            field.allies().forEach(buffer::writeUUID);
        }
    }

    public static TimeStopPacket decode(FriendlyByteBuf buffer) {
        ResourceLocation dimension = buffer.readResourceLocation();
        List<View> fields = new ArrayList<>();
        // A count of 0 or less reads no fields.
        for (int count = buffer.readVarInt(); count > 0; count--) {
            UUID id = buffer.readUUID();
            Vec3 center = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
            double radius = buffer.readDouble();
            Set<UUID> allies = new HashSet<>();
            for (int ally = buffer.readVarInt(); ally > 0; ally--) allies.add(buffer.readUUID());
            // Set.copyOf here and List.copyOf below leave the decoded packet immutable.
            fields.add(new View(id, center, radius, Set.copyOf(allies)));
        }
        return new TimeStopPacket(dimension, List.copyOf(fields));
    }

    public static void handle(TimeStopPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> receiver.accept(packet));
    }
}
