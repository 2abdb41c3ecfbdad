package com.raltetra.mixin.world;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ChunkResult;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Lets the dream's landing search ask for a chunk without blocking the server thread. */
@Mixin(ServerChunkCache.class)
public interface ChunkFutureInvoker {
    @Invoker("getChunkFutureMainThread")
    CompletableFuture<ChunkResult<ChunkAccess>> travail$requestChunk(int x, int z, ChunkStatus status, boolean load);
}
