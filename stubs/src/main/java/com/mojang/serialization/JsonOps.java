// Stand-in for Mojang's DataFixerUpper JsonOps: the JSON format, the only one the stand-in codecs read.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}
}
