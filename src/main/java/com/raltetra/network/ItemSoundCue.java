/*
 * Names a diary sound cue sent to the client as a single enum value, which handle passes to the
 * installed receiver.
 */
package com.raltetra.network;

import com.raltetra.TravailAspect;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The sound the client plays for a diary action: one per aspect stone, and the renewal. */
public enum ItemSoundCue implements CustomPacketPayload {
    FLOURISHING_STONE,
    ABYSS_STONE,
    FAR_REACH_STONE,
    DEEP_VALLEY_STONE,
    UNDERWORLD_STONE,
    BOUNDLESS_STONE,
    RENEWAL;

    public static final Type<ItemSoundCue> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "item_sound_cue"));

    public static Consumer<ItemSoundCue> receiver = cue -> {};

    public static ItemSoundCue stone(TravailAspect aspect) {
        // Maps by ordinal, so the stone constants must stay in TravailAspect's declaration order:
        // the aspect at ordinal 2 yields FAR_REACH_STONE.
        return values()[aspect.ordinal()];
    }

    @Override
    public Type<ItemSoundCue> type() {
        return TYPE;
    }

    public static void encode(ItemSoundCue cue, FriendlyByteBuf buffer) {
        // writeEnum sends the constant's ordinal, so both sides must list the constants in the
        // same order; reordering them changes which sound plays.
        buffer.writeEnum(cue);
    }

    public static ItemSoundCue decode(FriendlyByteBuf buffer) {
        return buffer.readEnum(ItemSoundCue.class);
    }

    public static void handle(ItemSoundCue cue, IPayloadContext context) {
        context.enqueueWork(() -> receiver.accept(cue));
    }
}
