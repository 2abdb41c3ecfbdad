/*
 * Implements client-side ExecutionStorage for the level by fanning each query or erase out to
 * three stores: the tick list, the transient section manager and the part-entity map. The first
 * two are cast to ExecutionStorage. The Known variants differ only in calling the section
 * manager's Known methods; the tick list and the parts map are handled the same way in both. It
 * also checks ExecutionTerminationClient before adding an entity and before each tick, so
 * suppressed entities are neither added nor ticked.
 */
package com.raltetra.mixin.execution;

import com.raltetra.client.ExecutionTerminationClient;
import com.raltetra.valley.execution.ExecutionStorage;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.TransientEntitySectionManager;
import net.neoforged.neoforge.entity.PartEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public abstract class ExecutionClientLevelMixin implements ExecutionStorage
{
    @Shadow @Final private EntityTickList tickingEntities;
    @Shadow(remap = false) @Final
    private Int2ObjectMap<PartEntity<?>> partEntities;
    @Shadow @Final private TransientEntitySectionManager<Entity> entityStorage;

    /// Refuses to add an incoming entity that the client is suppressing.
    @Inject(method = "addEntity", at = @At("HEAD"), cancellable = true)
    private void travail$rejectRestoredSpawn(Entity entity, CallbackInfo ci)
    {
        // The id is passed alongside the entity and is read before the entity is stored.
        if (ExecutionTerminationClient.suppressIncoming(entity, entity.getId()))
        {
            ci.cancel();
        }
    }

    @Override
    public void travail$erase(Entity e)
    {
        ((ExecutionStorage) tickingEntities).travail$erase(e);
        ((ExecutionStorage) entityStorage).travail$erase(e);
        // Every part whose parent is this exact instance is removed. Parts belonging to other
        // entities stay.
        partEntities.values().removeIf(part -> part.getParent() == e);
    }

    @Override
    public void travail$eraseKnown(Entity e)
    {
        ((ExecutionStorage) tickingEntities).travail$erase(e);
        ((ExecutionStorage) entityStorage).travail$eraseKnown(e);
        partEntities.values().removeIf(part -> part.getParent() == e);
    }

    @Override
    public boolean travail$containsKnown(Entity e)
    {
        // Returns true as soon as any store holds e. Part entities count as holding e when e is
        // their parent.
        return ((ExecutionStorage) tickingEntities).travail$contains(e)
                || ((ExecutionStorage) entityStorage).travail$containsKnown(e)
                || partEntities.values().stream().anyMatch(part -> part.getParent() == e);
    }

    @Override
    public boolean travail$contains(Entity e)
    {
        return ((ExecutionStorage) tickingEntities).travail$contains(e)
                || ((ExecutionStorage) entityStorage).travail$contains(e)
                || partEntities.values().stream().anyMatch(part -> part.getParent() == e);
    }

    /// Skips ticking entities that the client is suppressing.
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
    private void travail$stop(Entity e, CallbackInfo ci)
    {
        if (ExecutionTerminationClient.suppress(e)) ci.cancel();
    }

    /**
     * Passengers tick through a separate path, so they need their own check to be skipped as well.
     */
    @Inject(method = "tickPassenger", at = @At("HEAD"), cancellable = true)
    private void travail$stopPassenger(Entity vehicle, Entity e, CallbackInfo ci)
    {
        if (ExecutionTerminationClient.suppress(e)) ci.cancel();
    }
}
