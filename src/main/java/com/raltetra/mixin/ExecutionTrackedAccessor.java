/*
 * Exposes three private fields of ChunkMap's nested TrackedEntity through generated getters. The
 * returned seenBy set is the tracker's own object, so changing it changes the tracker.
 */
package com.raltetra.mixin;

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
