/*
 * Gives SynchedEntityData direct access to the living health entry through ExecutionData. It also
 * drops ordinary health writes while FinalExecution reports the entity as locked. commitHealth
 * writes the item directly rather than going through set, so it still updates health while the
 * lock is held.
 */
package com.raltetra.mixin.execution;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.valley.execution.ExecutionData;
import com.raltetra.valley.execution.FinalExecution;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(SynchedEntityData.class)
public abstract class ExecutionDataMixin implements ExecutionData
{
    @Shadow @Final
    private SyncedDataHolder entity;
    @Shadow private boolean isDirty;
    @Shadow protected abstract <T> SynchedEntityData.DataItem<T> getItem(EntityDataAccessor<T> key);

    @Override
    public float travail$storedHealth()
    {
        // Reads the raw stored value, with no clamping or events.
        return getItem(ExecutionHealthAccessor.travail$healthKey()).getValue();
    }

    @Override
    public void travail$commitHealth(float health)
    {
        var key = ExecutionHealthAccessor.travail$healthKey();
        var item = getItem(key);
        // This writes unconditionally, even if the value is unchanged. The holder is told about
        // the update, and both the item and the whole container are marked dirty so the next sync
        // sends the value.
        item.setValue(health);
        entity.onSyncedDataUpdated(key);
        item.setDirty(true);
        this.isDirty = true;
    }

    /**
     * Wraps the three-argument set, which also receives the ordinary two-argument set calls.
     */
    @WrapMethod(method = "set(Lnet/minecraft/network/syncher/EntityDataAccessor;Ljava/lang/Object;Z)V")
    private <T> void travail$holdDeath(EntityDataAccessor<T> key, T value, boolean force,
            Operation<Void> original)
    {
        // Only the health key is held back. Other keys, and non-living holders, pass through
        // unchanged.
        if (entity instanceof LivingEntity living && FinalExecution.locked(living)
                && key.equals(ExecutionHealthAccessor.travail$healthKey()))
        {
            // The write is dropped silently, so the stored health stays as it was.
            return;
        }
        original.call(key, value, force);
    }
}
