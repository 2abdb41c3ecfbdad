// Stand-in for Mojang's DataFixerUpper MapCodec: a codec of a map's fields; the host decodes nothing with it.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
