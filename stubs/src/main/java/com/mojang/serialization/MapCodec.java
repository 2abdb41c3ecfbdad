// Stand-in for Mojang's MapCodec (DataFixerUpper): only what this mod calls; decodes fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

@FunctionalInterface
public interface MapCodec<A> {
    DataResult<A> decode(JsonObject object);

    /** This codec as one field of a record whose value the getter reads back. */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }

    /** The same fields read from a JSON value that must be an object. */
    default Codec<A> codec() {
        return json -> json != null && json.isJsonObject() ? decode(json.getAsJsonObject()) : DataResult.error(() -> "Not an object: " + json);
    }

    /** A codec that reads no fields and always gives the value. */
    static <A> MapCodec<A> unit(A value) {
        return object -> DataResult.success(value);
    }
}
