// Stand-in for Mojang's DataFixerUpper Either: only what this mod calls.
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

/** One of two values: a left or a right. */
public abstract class Either<L, R> {
    public abstract Either<L, R> ifLeft(Consumer<? super L> consumer);

    public abstract Either<L, R> ifRight(Consumer<? super R> consumer);

    public abstract Optional<L> left();

    public abstract <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right);

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>() {
            @Override public Either<L, R> ifLeft(Consumer<? super L> consumer) { consumer.accept(value); return this; }
            @Override public Either<L, R> ifRight(Consumer<? super R> consumer) { return this; }
            @Override public Optional<L> left() { return Optional.of(value); }
            @Override public <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right) { return left.apply(value); }
        };
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>() {
            @Override public Either<L, R> ifLeft(Consumer<? super L> consumer) { return this; }
            @Override public Either<L, R> ifRight(Consumer<? super R> consumer) { consumer.accept(value); return this; }
            @Override public Optional<L> left() { return Optional.empty(); }
            @Override public <T> T map(Function<? super L, ? extends T> left, Function<? super R, ? extends T> right) { return right.apply(value); }
        };
    }
}
