/*
 * Adds ExecutionStorage to EntityLookup over its int-keyed and UUID-keyed maps. Both methods
 * compare by identity, so an entry holding a different entity instance under the same id or UUID
 * is neither reported nor removed.
 */
package com.raltetra.mixin;

import com.raltetra.valley.ExecutionStorage;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntityLookup;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(EntityLookup.class)
public abstract class ExecutionLookupMixin<T extends EntityAccess> implements ExecutionStorage {
    @Shadow @Final private Int2ObjectMap<T> f_156807_;
    @Shadow @Final private Map<UUID, T> f_156808_;

    @Override
    public void travail$erase(Entity e) {
        if (f_156807_.get(e.m_19879_()) == e) f_156807_.remove(e.m_19879_());
        // The two maps are checked separately, so an entity stored under only one of its keys is
        // still erased from that map.
        if (f_156808_.get(e.m_20148_()) == e) f_156808_.remove(e.m_20148_());
    }

    @Override
    public boolean travail$contains(Entity e) {
        return f_156807_.get(e.m_19879_()) == e || f_156808_.get(e.m_20148_()) == e;
    }
}
