// Stand-in for Mojang's DataFixerUpper Codec: reads a value from JSON (the stand-in writes none).
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;

public interface Codec<A> {
    Codec<Boolean> BOOL = JsonElement::getAsBoolean;

    /** Host side: the value the JSON holds; throws when it holds none. */
    A read(JsonElement json);

    default DataResult<A> parse(JsonOps ops, JsonElement json) {
        try {
            return DataResult.success(read(json));
        } catch (RuntimeException ex) {
            return DataResult.error(String.valueOf(ex.getMessage()));
        }
    }

    default MapCodec<A> fieldOf(String name) {
        return object -> {
            if (!object.has(name)) throw new IllegalArgumentException("No key " + name);
            return read(object.get(name));
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return object -> object.has(name) ? read(object.get(name)) : fallback;
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return json -> to.apply(read(json));
    }
}
