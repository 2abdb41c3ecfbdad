// Stand-in for Refined Storage 2's StorageType: reads and writes one kind of storage as NBT (its resources and amounts).
package com.refinedmods.refinedstorage.common.api.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class StorageType {
    /** The storage's form: {resources: [{resource, amount}]}; the listener hears of changes. */
    public MapCodec<SerializableStorage> getMapCodec(Runnable listener) {
        return new MapCodec<>() {
            @Override public DataResult<SerializableStorage> decode(JsonObject object) { return DataResult.error(() -> "A storage reads no JSON"); }

            @Override public Codec<SerializableStorage> codec() {
                return Codec.nbt(storage -> ((Stored) storage).data.copy(), tag -> new Stored(StorageType.this, ((CompoundTag) tag).copy()));
            }
        };
    }

    /** A storage held as its saved form. */
    private record Stored(StorageType type, CompoundTag data) implements SerializableStorage {
        @Override public StorageType getType() { return type; }

        @Override public long getStored() {
            long stored = 0;
            for (Tag entry : data.getList("resources", Tag.TAG_COMPOUND)) stored += ((CompoundTag) entry).getLong("amount");
            return stored;
        }
    }
}
