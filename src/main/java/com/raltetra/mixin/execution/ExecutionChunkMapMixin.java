/*
 * Adds ExecutionStorage support to the server chunk map's tracked-entity table, which is keyed by
 * entity id. contains matches only when the tracked entry wraps this exact entity instance, not
 * just another entity with the same id. erase unpairs every current viewer, clears the viewer set,
 * and then drops the entry.
 */
package com.raltetra.mixin.execution;

import com.raltetra.RalteTra;
import com.raltetra.valley.execution.ExecutionStorage;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.List;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(ChunkMap.class)
public abstract class ExecutionChunkMapMixin implements ExecutionStorage
{
    @Shadow @Final
    private Int2ObjectMap<?> entityMap;

    @Override
    public boolean travail$contains(Entity e)
    {
        var tracked = entityMap.get(e.getId());
        return tracked instanceof ExecutionTrackedAccessor t && t.travail$entity() == e;
    }

    @Override
    public void travail$erase(Entity e)
    {
        var tracked = entityMap.get(e.getId());
        if (!(tracked instanceof ExecutionTrackedAccessor t) || t.travail$entity() != e)
        {
            return;
        }

        // The loop runs over a copy, so changes to the viewer set during unpairing cannot disturb
        // the iteration.
        for (var viewer : List.copyOf(t.travail$seenBy()))
        {
            // A failure for one viewer is logged, and the remaining viewers are still unpaired.
            try
            {
                t.travail$serverEntity().removePairing(viewer.getPlayer());
            }
            catch (RuntimeException ex)
            {
                RalteTra.LOGGER.warn("Execution tracking callback failed for {}", e.getUUID(), ex);
            }
        }
        t.travail$seenBy().clear();
        // The entry is removed only if the map still holds the same tracked object after the
        // callbacks ran.
        if (entityMap.get(e.getId()) == tracked)
        {
            entityMap.remove(e.getId());
        }
    }
}
