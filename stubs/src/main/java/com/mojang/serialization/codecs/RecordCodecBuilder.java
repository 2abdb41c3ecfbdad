// Stand-in for Mojang's RecordCodecBuilder (DataFixerUpper): only what this mod calls (a record codec built from its fields).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;

    public RecordCodecBuilder(MapCodec<F> codec) {
        this.codec = codec;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    public static final class Instance<O> {
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> first, RecordCodecBuilder<O, B> second) {
            return new P2<>(first, second);
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> first, RecordCodecBuilder<O, B> second, RecordCodecBuilder<O, C> third) {
            return new P3<>(first, second, third);
        }
    }

    /** Two fields, decoded in order and combined. */
    public record P2<O, A, B>(RecordCodecBuilder<O, A> first, RecordCodecBuilder<O, B> second) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<A, B, O> function) {
            return new RecordCodecBuilder<>(object -> first.codec.decode(object)
                    .flatMap(a -> second.codec.decode(object).<O>map(b -> function.apply(a, b))));
        }
    }

    /** Three fields, decoded in order and combined. */
    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> first, RecordCodecBuilder<O, B> second, RecordCodecBuilder<O, C> third) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<A, B, C, O> function) {
            return new RecordCodecBuilder<>(object -> first.codec.decode(object).flatMap(a -> second.codec.decode(object)
                    .flatMap(b -> third.codec.decode(object).<O>map(c -> function.apply(a, b, c)))));
        }
    }
}
