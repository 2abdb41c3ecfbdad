// Stand-in for Mojang's DynamicOps (DataFixerUpper): the format a codec reads or writes; the stand-in's codecs decode only JSON.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
