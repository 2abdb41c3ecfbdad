// Stand-in for Minecraft's ChunkResult: a loaded chunk or the reason it could not be had.
package net.minecraft.server.level;

public interface ChunkResult<T> {
    boolean isSuccess();

    static <T> ChunkResult<T> of(T value) { return () -> true; }

    static <T> ChunkResult<T> error(String error) { return () -> false; }
}
