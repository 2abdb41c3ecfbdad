// Stand-in for Beyond Dimensions' DataComponentRegister: the slots a matter ball stores, saved with the item.
package com.wintercogs.beyonddimensions.registry;

import com.wintercogs.beyonddimensions.api.storage.key.KeyAmount;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public final class DataComponentRegister {
    public static final DataComponentType<List<KeyAmount>> ISTACK_SLOTS = new DataComponentType<>("beyonddimensions:istack_slots",
            value -> (Tag) KeyAmount.CODEC.listOf().encodeStart(NbtOps.INSTANCE, value).getOrThrow(),
            tag -> KeyAmount.CODEC.listOf().parse((com.mojang.serialization.DynamicOps<Tag>) NbtOps.INSTANCE, tag).getOrThrow());

    private DataComponentRegister() {}
}
