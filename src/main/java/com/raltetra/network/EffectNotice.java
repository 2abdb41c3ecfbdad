/*
 * Carries one effect gain or loss from server to client, where it is handed to whatever receiver
 * the client side installed.
 */
package com.raltetra.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** An effect the local player gained (gain) or lost, for the client's effect sounds. */
public record EffectNotice(ResourceLocation effect, boolean gain) implements CustomPacketPayload {
    public static final Type<EffectNotice> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "effect_notice"));

    @Override
    public Type<EffectNotice> type() {
        return TYPE;
    }

    /**
     * Starts as a no-op, so notices arriving before a receiver is set are dropped; handle reads it
     * when the work runs, so replacing it takes effect for later notices.
     */
    public static Consumer<EffectNotice> receiver = notice -> {};

    public static void encode(EffectNotice notice, FriendlyByteBuf buffer) {
        // Written id first, then the flag; decode reads them in the same order.
        buffer.writeResourceLocation(notice.effect());
        buffer.writeBoolean(notice.gain());
    }

    public static EffectNotice decode(FriendlyByteBuf buffer) {
        return new EffectNotice(buffer.readResourceLocation(), buffer.readBoolean());
    }

    public static void handle(EffectNotice notice, IPayloadContext context) {
        context.enqueueWork(() -> receiver.accept(notice));
    }
}
