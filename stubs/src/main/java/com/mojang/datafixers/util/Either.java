// Stand-in for Mojang's DataFixerUpper Either: only what this mod calls.
package com.mojang.datafixers.util;

import java.util.function.Consumer;

/** One of two values: a left or a right. */
public abstract class Either<L, R> {
    public abstract Either<L, R> ifLeft(Consumer<? super L> consumer);

    public abstract Either<L, R> ifRight(Consumer<? super R> consumer);

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>() {
            @Override public Either<L, R> ifLeft(Consumer<? super L> consumer) { consumer.accept(value); return this; }
            @Override public Either<L, R> ifRight(Consumer<? super R> consumer) { return this; }
        };
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>() {
            @Override public Either<L, R> ifLeft(Consumer<? super L> consumer) { return this; }
            @Override public Either<L, R> ifRight(Consumer<? super R> consumer) { consumer.accept(value); return this; }
        };
    }
}
