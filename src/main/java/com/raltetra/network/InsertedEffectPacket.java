/*
 * Client-bound payload naming an entity by dimension, network id and UUID, and carrying one effect
 * as an NBT compound. The fields are written and read in declaration order, and handle forwards
 * the decoded record to the receiver hook on the main thread.
 */
package com.raltetra.network;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> client packet carrying one inserted effect.
 */
public record InsertedEffectPacket(ResourceLocation dimension, int id, UUID uuid,
                                   CompoundTag effect) implements CustomPacketPayload {
    public static final Type<InsertedEffectPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("the_long_travail", "inserted_effect_packet"));

    @Override
    public Type<InsertedEffectPacket> type() {
        return TYPE;
    }

    public static Consumer<InsertedEffectPacket> receiver = packet -> {};

    public static void encode(InsertedEffectPacket packet, FriendlyByteBuf buffer) {
        buffer.writeResourceLocation(packet.dimension());
        buffer.writeVarInt(packet.id());
        buffer.writeUUID(packet.uuid());
        // The NBT goes last, so the fixed-order fields before it are always read before the
        // variable-length compound.
        buffer.writeNbt(packet.effect());
    }

    public static InsertedEffectPacket decode(FriendlyByteBuf buffer) {
        // The read order must mirror encode exactly, as resource location, VarInt, UUID, then NBT;
        // swapping any two desynchronises the buffer.
        return new InsertedEffectPacket(buffer.readResourceLocation(), buffer.readVarInt(), buffer.readUUID(),
                buffer.readNbt());
    }

    public static void handle(InsertedEffectPacket packet, IPayloadContext supplier) {
        var context = supplier;
        context.enqueueWork(() -> receiver.accept(packet));
    }
}
