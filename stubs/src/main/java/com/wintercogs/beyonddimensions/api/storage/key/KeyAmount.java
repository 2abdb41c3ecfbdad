// Stand-in for Beyond Dimensions' KeyAmount: an amount of one key, as a matter ball's slots store it (item keys only in the stand-in).
package com.wintercogs.beyonddimensions.api.storage.key;

import com.mojang.serialization.Codec;
import com.wintercogs.beyonddimensions.api.storage.key.impl.ItemStackKey;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public record KeyAmount(IStackKey key, long amount) {
    public static final Codec<KeyAmount> CODEC = Codec.nbt(entry -> {
        CompoundTag tag = new CompoundTag();
        tag.put("key", ((ItemStackKey) entry.key()).copyStackWithCount(1).save(null));
        tag.putLong("amount", entry.amount());
        return tag;
    }, tag -> new KeyAmount(new ItemStackKey(ItemStack.parseOptional(null, ((CompoundTag) tag).getCompound("key"))), ((CompoundTag) tag).getLong("amount")));

    public boolean isEmpty() { return amount <= 0; }
}
