// Stand-in for Mojang's Codec (DataFixerUpper): only what this mod calls; the stand-in host decodes the JSON of data files.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    Codec<String> STRING = json -> json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
            ? DataResult.success(json.getAsString()) : DataResult.error(() -> "Not a string: " + json);
    Codec<Boolean> BOOL = json -> json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()
            ? DataResult.success(json.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + json);

    DataResult<A> parse(JsonElement json);

    /** Decodes to A, then to S (the encoding side, S to A, is kept for the signature: the host only decodes). */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return json -> parse(json).flatMap(to);
    }

    /** The value under that key of a JSON object. */
    default MapCodec<A> fieldOf(String name) {
        return object -> object.has(name) ? parse(object.get(name)) : DataResult.error(() -> "No key " + name);
    }

    /** The value under that key, or the fallback when the key is absent. */
    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return object -> object.has(name) ? parse(object.get(name)) : DataResult.success(fallback);
    }

    // Used by the trades (common/TradeCosts).
    /** The host has no encoding side, so encoding always fails. */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return DataResult.error(() -> "The stand-in host's codecs only decode JSON");
    }

    /** Decodes JSON input (JSON is the only format the stand-in codecs read); other formats fail. */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return input instanceof JsonElement json ? parse(json) : DataResult.error(() -> "The stand-in host's codecs only decode JSON");
    }

    // Used by the compat part (the stand-in mods' storage codecs, which read and write NBT).
    /** A codec of NBT values (with NbtOps or registry ops over it): the host's form for the stand-in mods' codecs. */
    static <A> Codec<A> nbt(Function<A, net.minecraft.nbt.Tag> write, Function<net.minecraft.nbt.Tag, A> read) {
        return new Codec<>() {
            @Override public DataResult<A> parse(JsonElement json) { return DataResult.error(() -> "An NBT codec reads no JSON"); }

            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                try { return DataResult.success((T) write.apply(input)); }
                catch (RuntimeException e) { return DataResult.error(e::toString); }
            }

            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                try { return input instanceof net.minecraft.nbt.Tag tag ? DataResult.success(read.apply(tag)) : DataResult.error(() -> "Not NBT: " + input); }
                catch (RuntimeException e) { return DataResult.error(e::toString); }
            }
        };
    }

    /** A list of this codec's values, as an NBT list. */
    default Codec<java.util.List<A>> listOf() {
        Codec<A> element = this;
        return nbt(list -> {
            var tag = new net.minecraft.nbt.ListTag();
            for (A value : list) tag.add((net.minecraft.nbt.Tag) element.encodeStart(net.minecraft.nbt.NbtOps.INSTANCE, value).getOrThrow());
            return tag;
        }, tag -> {
            var list = new java.util.ArrayList<A>();
            for (var value : (net.minecraft.nbt.ListTag) tag) list.add(element.parse((DynamicOps<net.minecraft.nbt.Tag>) net.minecraft.nbt.NbtOps.INSTANCE, value).getOrThrow());
            return list;
        });
    }
}
