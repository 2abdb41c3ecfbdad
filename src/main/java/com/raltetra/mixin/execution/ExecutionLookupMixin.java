/*
 * Implements ExecutionStorage over EntityLookup's two indexes, by id and by UUID. Both operations
 * compare by identity.
 */
package com.raltetra.mixin.execution;

import com.raltetra.valley.execution.ExecutionStorage;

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
public abstract class ExecutionLookupMixin<T extends EntityAccess> implements ExecutionStorage
{
    @Shadow @Final private Int2ObjectMap<T> byId;
    @Shadow @Final private Map<UUID, T> byUuid;

    @Override
    public void travail$erase(Entity e)
    {
        // Each index is cleared only if it maps to this exact instance, so an unrelated entity
        // that shares the id or UUID is left alone.
        if (byId.get(e.getId()) == e) byId.remove(e.getId());
        if (byUuid.get(e.getUUID()) == e) byUuid.remove(e.getUUID());
    }

    @Override
    public boolean travail$contains(Entity e)
    {
        // Presence in either index is enough, because the two can disagree.
        return byId.get(e.getId()) == e || byUuid.get(e.getUUID()) == e;
    }
}
