/*
 * On the client level, blocks incoming spawns and ticks for entities that
 * ExecutionTerminationClient suppresses. Implements ExecutionStorage by delegating to the entity
 * tick list and the transient section manager, then checking the part-entity map. erase and
 * eraseKnown differ only in which section-manager method they call, and contains and containsKnown
 * differ the same way. Part entities are matched by parent, so every part whose parent is the
 * given entity is removed or counted.
 */
package com.raltetra.mixin;

import com.raltetra.client.ExecutionTerminationClient;
import com.raltetra.valley.ExecutionStorage;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.TransientEntitySectionManager;
import net.minecraftforge.entity.PartEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public abstract class ExecutionClientLevelMixin implements ExecutionStorage {
    @Shadow @Final private EntityTickList f_171630_;
    @Shadow(remap = false) @Final private Int2ObjectMap<PartEntity<?>> partEntities;
    @Shadow @Final private TransientEntitySectionManager<Entity> f_171631_;

    @Inject(method = "addEntity", at = @At("HEAD"), cancellable = true)
    private void travail$rejectRestoredSpawn(int id, Entity entity, CallbackInfo ci) {
        // Cancelling at HEAD stops addEntity before any of its body runs, so a suppressed entity
        // never reaches the level's storage.
        if (ExecutionTerminationClient.suppressIncoming(entity, id)) ci.cancel();
    }

    @Override
    public void travail$erase(Entity e) {
        ((ExecutionStorage) f_171630_).travail$erase(e);
        ((ExecutionStorage) f_171631_).travail$erase(e);
        // removeIf on the values view removes the matching entries from the backing map itself.
        partEntities.values().removeIf(part -> part.getParent() == e);
    }

    @Override
    public void travail$eraseKnown(Entity e) {
        ((ExecutionStorage) f_171630_).travail$erase(e);
        ((ExecutionStorage) f_171631_).travail$eraseKnown(e);
        partEntities.values().removeIf(part -> part.getParent() == e);
    }

    @Override
    public boolean travail$containsKnown(Entity e) {
        return ((ExecutionStorage) f_171630_).travail$contains(e)
            || ((ExecutionStorage) f_171631_).travail$containsKnown(e)
            || partEntities.values().stream().anyMatch(part -> part.getParent() == e);
    }

    @Override
    public boolean travail$contains(Entity e) {
        return ((ExecutionStorage) f_171630_).travail$contains(e)
            || ((ExecutionStorage) f_171631_).travail$contains(e)
            || partEntities.values().stream().anyMatch(part -> part.getParent() == e);
    }

    /**
     * Both tick hooks cancel at HEAD, so a suppressed entity skips its whole tick whether or not
     * it is riding something.
     */
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
    private void travail$stop(Entity e, CallbackInfo ci) {
        if (ExecutionTerminationClient.suppress(e)) ci.cancel();
    }

    @Inject(method = "tickPassenger", at = @At("HEAD"), cancellable = true)
    private void travail$stopPassenger(Entity vehicle, Entity e, CallbackInfo ci) {
        if (ExecutionTerminationClient.suppress(e)) ci.cancel();
    }
}
