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

    /** JSON is the only format the stand-in codecs read. */
    default DataResult<A> parse(JsonOps ops, JsonElement json) {
        return parse(json);
    }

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

    // Used by common/TradeCosts.
    /** Encoding needs the codecs' writing side, which the stand-in has not: an error. */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return DataResult.error(() -> "The stand-in codecs only decode JSON");
    }

    /** Decoding from other ops than JSON: an error in the stand-in. */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return DataResult.error(() -> "The stand-in codecs only decode JSON");
    }
}
