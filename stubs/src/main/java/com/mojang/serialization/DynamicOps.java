// Stand-in for Mojang's DynamicOps (DataFixerUpper): a serialized form's operations. The stand-in codecs decode JSON only, so no ops member is called.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
