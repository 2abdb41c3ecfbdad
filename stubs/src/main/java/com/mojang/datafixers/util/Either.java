// Stand-in for Mojang's DataFixerUpper Either: only what this mod calls (one of two values: a left or a right).
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Function;

/**
 * Unlike DataFixerUpper, whose Left and Right compare by value, these anonymous lefts and rights
 * use identity equals and the default toString.
 */
public abstract class Either<L, R> {
    private Either() {}

    public abstract <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right);

    public Optional<L> left() { return map(Optional::of, value -> Optional.empty()); }

    public Optional<R> right() { return map(value -> Optional.empty(), Optional::of); }

    public Either<L, R> ifLeft(java.util.function.Consumer<? super L> consumer) {
        left().ifPresent(consumer);
        return this;
    }

    public Either<L, R> ifRight(java.util.function.Consumer<? super R> consumer) {
        right().ifPresent(consumer);
        return this;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>() {
            @Override public <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right) { return left.apply(value); }
        };
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>() {
            @Override public <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right) { return right.apply(value); }
        };
    }
}
