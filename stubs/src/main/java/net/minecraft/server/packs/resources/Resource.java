// Stand-in for Minecraft's Resource: only what this mod calls.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** One pack's copy of a resource file. */
public class Resource {
    private final String packId;
    private final IoSupplier<InputStream> stream;

    public Resource(String packId, IoSupplier<InputStream> stream) {
        this.packId = packId;
        this.stream = stream;
    }

    public String sourcePackId() { return packId; }

    public InputStream open() throws IOException { return stream.get(); }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }

    @FunctionalInterface
    public interface IoSupplier<T> {
        T get() throws IOException;
    }
}
