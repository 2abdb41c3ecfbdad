// Stand-in for Mojang's MapCodec (DataFixerUpper): only what this mod calls.
package com.mojang.serialization;

/** A codec of a map of fields; the stand-in keeps only the unit codec's one value. */
public abstract class MapCodec<A> {
    /** A codec that writes no fields and always reads the given value. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public String toString() { return "unit(" + value + ")"; }
        };
    }
}
