/*
 * Adds ExecutionData to SynchedEntityData so the health entry can be read and written directly. It
 * also wraps set so that writes to the health key are dropped while FinalExecution reports the
 * owning living entity as locked. travail$commitHealth writes the item directly rather than
 * through set, so it can still change health while the entity is locked.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.valley.ExecutionData;
import com.raltetra.valley.FinalExecution;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(SynchedEntityData.class)
public abstract class ExecutionDataMixin implements ExecutionData {
    @Shadow @Final private Entity f_135344_;
    @Shadow private boolean f_135348_;
    @Shadow protected abstract <T> SynchedEntityData.DataItem<T> m_135379_(EntityDataAccessor<T> key);

    @Override
    public float travail$storedHealth() {
        return m_135379_(ExecutionHealthAccessor.travail$healthKey()).m_135403_();
    }

    @Override
    public void travail$commitHealth(float health) {
        var key = ExecutionHealthAccessor.travail$healthKey();
        // Stores the value, notifies the owner with the key, then flags both the item and the
        // container. Skipping the flags would leave the stored value unmarked.
        var item = m_135379_(key);
        item.m_135397_(health);
        f_135344_.m_7350_(key);
        item.m_135401_(true);
        f_135348_ = true;
    }

    @WrapMethod(method = "set(Lnet/minecraft/network/syncher/EntityDataAccessor;Ljava/lang/Object;Z)V")
    private <T> void travail$holdDeath(
        EntityDataAccessor<T> key,
        T value,
        boolean force,
        Operation<Void> original
    ) {
        // A non-living owner, an unlocked entity, or any key other than health falls through to
        // the original set unchanged.
        if (f_135344_ instanceof LivingEntity living
            && FinalExecution.locked(living)
            && key.equals(ExecutionHealthAccessor.travail$healthKey())) return;
        original.call(key, value, force);
    }
}
