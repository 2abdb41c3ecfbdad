/*
 * Exposes a ChunkMap.TrackedEntity's entity, its ServerEntity, and the set of player connections
 * that see it; the nested class is targeted by its binary name.
 */
package com.raltetra.mixin.execution;

import java.util.Set;

import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public interface ExecutionTrackedAccessor {
  @Accessor("entity") Entity travail$entity();
  @Accessor("serverEntity") ServerEntity travail$serverEntity();
  @Accessor("seenBy") Set<ServerPlayerConnection> travail$seenBy();
}
