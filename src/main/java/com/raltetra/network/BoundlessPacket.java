/*
 * Three payloads for the Boundless feature. The outer record sends the dream state and a cooldown
 * to the client, Cast carries a skill request from client to server, and Message sends a skill
 * message key with its cooldown back to the client. Each has its own type id and a static
 * encode/decode pair whose read order must match the write order. Each handle defers its work to
 * the main thread. Client-bound packets end at a replaceable receiver hook, while Cast checks its
 * sender and dispatches to DreamState or HolyFool.
 */
package com.raltetra.network;

import com.raltetra.boundless.HolyFool;
import com.raltetra.boundless.dream.DreamState;
import com.raltetra.runtime.player.PlayerCooldowns;

import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client packet carrying the Boundless dream state and its cooldown.
 */
public record BoundlessPacket(boolean active, int cooldown) implements CustomPacketPayload {
    public static final Type<BoundlessPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "boundless_packet"));

    @Override
    public Type<BoundlessPacket> type() {
        return TYPE;
    }

    /**
     * No-op until replaced; the queued task reads this field when it runs, not when the packet
     * arrives.
     */
    public static Consumer<BoundlessPacket> receiver = packet -> {};

    public static void encode(BoundlessPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
        buffer.writeVarInt(packet.cooldown);
    }

    public static BoundlessPacket decode(FriendlyByteBuf buffer) {
        return new BoundlessPacket(buffer.readBoolean(), buffer.readVarInt());
    }

    public static void handle(BoundlessPacket packet, IPayloadContext supplier) {
        var context = supplier;
        context.enqueueWork(() -> receiver.accept(packet));
    }

    /** Client -> server request for a Boundless skill activation. */
    public record Cast(Skill skill) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Cast> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("the_long_travail", "boundless_packet_cast"));

        @Override
        public CustomPacketPayload.Type<Cast> type() {
            return TYPE;
        }

        public static void encode(Cast packet, net.minecraft.network.FriendlyByteBuf buffer) {
            buffer.writeEnum(packet.skill);
        }

        public static Cast decode(net.minecraft.network.FriendlyByteBuf buffer) {
            return new Cast(buffer.readEnum(Skill.class));
        }

        public static void handle(Cast packet, IPayloadContext supplier) {
            var context = supplier;
            // The sender and connection are captured before queuing, so the deferred check
            // compares exactly the player and link the packet came in on.
            var sender = (ServerPlayer) context.player();
            var connection = context.connection();
            // Each condition drops a different stale case: a closed connection, a removed player
            // entity, a player whose listener now belongs to another connection, or a player list
            // holding a different entity under the same UUID.
            context.enqueueWork(() -> {
                // Only act for a live sender still bound to this connection
                if (sender == null || !connection.isConnected() || sender.isRemoved() ||
                        sender.connection == null || sender.connection != connection.getPacketListener() ||
                        sender.connection.player != sender ||
                        sender.serverLevel().getServer().getPlayerList().getPlayer(sender.getUUID()) != sender) {
                    return;
                }

                // This switch has no default, so a Skill constant without an arm here is ignored
                // without error.
                switch (packet.skill) {
                    case DREAM -> DreamState.cast(sender);
                    case WHISPER -> HolyFool.cast(sender);
                }
            });
        }
    }

    /** Server -> client skill message with its cooldown. */
    public record Message(Skill skill, String key, int cooldownTicks) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Message> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("the_long_travail", "boundless_packet_message"));

        @Override
        public CustomPacketPayload.Type<Message> type() {
            return TYPE;
        }

        /**
         * Separate from the outer receiver, so dream-state updates and skill messages can be
         * routed to different client handlers.
         */
        public static Consumer<Message> receiver = packet -> {};

        public static void encode(Message packet, net.minecraft.network.FriendlyByteBuf buffer) {
            buffer.writeEnum(packet.skill);
            // Keys longer than 128 characters make writeUtf throw on send, and readUtf enforces
            // the same limit when decoding.
            buffer.writeUtf(packet.key, 128);
            buffer.writeVarInt(packet.cooldownTicks);
        }

        public static Message decode(net.minecraft.network.FriendlyByteBuf buffer) {
            return new Message(buffer.readEnum(Skill.class), buffer.readUtf(128), buffer.readVarInt());
        }

        public static void handle(Message packet, IPayloadContext supplier) {
            var context = supplier;
            context.enqueueWork(() -> receiver.accept(packet));
        }
    }

    /**
     * The constants travel as ordinals through writeEnum and readEnum, so their order is part of
     * the wire format and both sides must agree on it.
     */
    public enum Skill { DREAM, WHISPER }

    /** Sends the dream state and the stored dream cooldown to the player. */
    public static void sendDream(ServerPlayer player, boolean active) {
        // The cooldown is read from the player's stored ticks at send time, so the client receives
        // a snapshot that it must count down itself.
        TravailNetwork.sendBoundless(player, new BoundlessPacket(active,
                PlayerCooldowns.storedTicks(player, "LongTravailDreamCooldown")));
    }
}
