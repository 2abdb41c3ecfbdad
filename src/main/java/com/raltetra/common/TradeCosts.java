/*
 * Replaces both buy costs of a merchant offer by encoding it to NBT with its codec, overwriting
 * the buy and buyB entries, and decoding a new offer. Every other field carries over through the
 * round trip, and the passed offer is not modified.
 */
package com.raltetra.common;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

/** Rebuilds a MerchantOffer through its codec with both buy costs replaced. */
public final class TradeCosts {

    public static MerchantOffer replace(HolderLookup.Provider registries, MerchantOffer offer,
                                        ItemCost first, ItemCost second) {
        // Registry-aware ops let registry-backed values such as items encode and decode.
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        CompoundTag encoded = (CompoundTag) MerchantOffer.CODEC.encodeStart(ops, offer)
                .getOrThrow();
        encoded.put("buy", ItemCost.CODEC.encodeStart(ops, first).getOrThrow());
        encoded.put("buyB", ItemCost.CODEC.encodeStart(ops, second).getOrThrow());
        // Each getOrThrow throws if its step fails, so a bad cost surfaces as an exception instead
        // of a partial offer.
        return MerchantOffer.CODEC.parse(ops, encoded).getOrThrow();
    }

    private TradeCosts() {}
}
