// Stand-in for Touhou Little Maid's SyncBaublePackage: one bauble slot of a maid sent to a client.
package com.github.tartaricacid.touhoulittlemaid.network.message;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record SyncBaublePackage(int entityId, int slot, ItemStack stack) implements CustomPacketPayload {
    public static final Type<SyncBaublePackage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("touhou_little_maid", "sync_bauble"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncBaublePackage> STREAM_CODEC = StreamCodec.of(
            (buf, message) -> {
                buf.writeVarInt(message.entityId);
                buf.writeVarInt(message.slot);
                buf.writeNbt(message.stack.isEmpty() ? new CompoundTag() : message.stack.save(buf.registryAccess()));
            },
            buf -> new SyncBaublePackage(buf.readVarInt(), buf.readVarInt(), ItemStack.parseOptional(buf.registryAccess(), buf.readNbt())));

    public static SyncBaublePackage partialSync(int entityId, int slot, ItemStack stack) {
        return new SyncBaublePackage(entityId, slot, stack);
    }

    @Override
    public Type<SyncBaublePackage> type() { return TYPE; }

    /** Host side: TLM registers its payload; the stand-in client keeps no maids, so it only receives it. */
    public static void register(PayloadRegistrar registrar) {
        registrar.playToClient(TYPE, STREAM_CODEC, (message, context) -> {});
    }
}
