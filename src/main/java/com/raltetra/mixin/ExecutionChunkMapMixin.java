/*
 * Adds ExecutionStorage to ChunkMap using its shadowed int-keyed map. An entity counts as present
 * only when its entry's entity is the same instance. Erasing runs the server-entity callback for
 * each viewer in the entry's seen-by set, clears that set, and then drops the map entry.
 */
package com.raltetra.mixin;

import com.raltetra.RalteTra;
import com.raltetra.valley.ExecutionStorage;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.List;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(ChunkMap.class)
public abstract class ExecutionChunkMapMixin implements ExecutionStorage {
    @Shadow @Final private Int2ObjectMap<?> f_140150_;

    @Override
    public boolean travail$contains(Entity e) {
        Object entry = f_140150_.get(e.m_19879_());
        return entry instanceof ExecutionTrackedAccessor a && a.travail$entity() == e;
    }

    @Override
    public void travail$erase(Entity e) {
        Object entry = f_140150_.get(e.m_19879_());
        if (!(entry instanceof ExecutionTrackedAccessor a) || a.travail$entity() != e) return;
        // Iterates a copy so that changes to the set during the loop cannot break iteration. A
        // viewer whose callback throws is logged and the loop moves on to the rest.
        for (ServerPlayerConnection viewer : List.copyOf(a.travail$seenBy())) {
            try {
                a.travail$serverEntity().m_8534_(viewer.m_142253_());
            } catch (RuntimeException ex) {
                RalteTra.LOGGER.warn("Execution tracking callback failed for {}", e.m_20148_(), ex);
            }
        }
        a.travail$seenBy().clear();
        // Removes the key only if it still maps to the same entry, so an entry put in place during
        // the callbacks is kept.
        if (f_140150_.get(e.m_19879_()) == entry) f_140150_.remove(e.m_19879_());
    }
}
