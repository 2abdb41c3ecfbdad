// Stand-in for Mojang's DataFixerUpper RecordCodecBuilder: a record's codec built from its fields; the host only builds it.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.mojang.serialization.MapCodec;

public class RecordCodecBuilder<O, F> {
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        builder.apply(new Instance<>());
        return new MapCodec<>() {};
    }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> first) { return new P1<>(); }
    }

    public static final class P1<O, F1> {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> constructor) { return new RecordCodecBuilder<>(); }
    }
}
