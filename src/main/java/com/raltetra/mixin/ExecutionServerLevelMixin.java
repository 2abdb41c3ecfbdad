/*
 * Extends ServerLevel so an entity can be erased from, or looked for in, the tick list f_143243_,
 * the section manager f_143244_, the Mob set f_143246_, the part-entity map f_143247_ and the
 * storage reached through m_7726_().f_8325_. The erase and contains pairs differ mainly in whether
 * the section manager scans all its sections or only the one the entity's key points to. It also
 * reports accepted item entities to ExecutionLoot, skips ticks for entities ExecutionCleanup
 * quarantines, and runs ExecutionWatch.sweep before saving.
 */
package com.raltetra.mixin;

import com.raltetra.valley.ExecutionCleanup;
import com.raltetra.valley.ExecutionLoot;
import com.raltetra.valley.ExecutionStorage;
import com.raltetra.valley.ExecutionWatch;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraftforge.entity.PartEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public abstract class ExecutionServerLevelMixin implements ExecutionStorage {

    @Shadow @Final private EntityTickList f_143243_;
    @Shadow @Final private PersistentEntitySectionManager<Entity> f_143244_;
    @Shadow @Final private Set<Mob> f_143246_;
    @Shadow private volatile boolean f_200893_;
    @Shadow @Final private Int2ObjectMap<PartEntity<?>> f_143247_;

    @Inject(method = "addEntity", at = @At("RETURN"))
    private void travail$observeExecutionDrop(final Entity entity, final CallbackInfoReturnable<Boolean> cir) {
        // This runs after addEntity returns and acts only when it returned true, so item entities
        // the level rejected are never reported.
        if (cir.getReturnValueZ() && entity instanceof ItemEntity) ExecutionLoot.admitted(entity);
    }

    @Override
    public void travail$erase(final Entity e) {
        this.travail$eraseBody(e, true);
    }

    @Override
    public void travail$eraseKnown(final Entity e) {
        this.travail$eraseBody(e, false);
    }

    @Unique
    private void travail$eraseBody(final Entity e, final boolean full) {
        // The check comes before any removal, so when f_200893_ is set and e is in f_143246_, the
        // exception leaves every structure untouched rather than half-erased.
        if (this.f_200893_ && this.f_143246_.contains(e)) {
            throw new IllegalStateException("Execution cleanup deferred during navigation iteration");
        }

        ((ExecutionStorage) this.f_143243_).travail$erase(e);
        // When full is true, the section manager scans every section; otherwise it looks only in
        // the section that e's current key selects.
        if (full) ((ExecutionStorage) this.f_143244_).travail$erase(e);
        else ((ExecutionStorage) this.f_143244_).travail$eraseKnown(e);
        // The contains test skips the removeIf scan when e is absent; removeIf then drops only the
        // entry that is e itself by reference.
        if (this.f_143246_.contains(e)) this.f_143246_.removeIf(value -> value == e);
        // Every part entity whose parent is e is removed through the map's values view.
        this.f_143247_.values().removeIf(part -> part.getParent() == e);

        ((ExecutionStorage) ((ServerLevel) (Object) this).m_7726_().f_8325_).travail$erase(e);
    }

    @Override
    public Set<Entity> travail$present(final Set<Entity> targets) {
        // The section manager's result set is the base, and it is extended in place. Each target
        // is then checked against the tick list, the m_7726_().f_8325_ storage, the Mob set and
        // the part parents, stopping at the first hit.
        final Set<Entity> found = ((ExecutionStorage) this.f_143244_).travail$present(targets);
        for (final Entity e : targets)
            if (((ExecutionStorage) this.f_143243_).travail$contains(e)
                    || ((ExecutionStorage) ((ServerLevel) (Object) this).m_7726_().f_8325_).travail$contains(e)
                    || this.f_143246_.stream().anyMatch(value -> value == e)
                    || this.f_143247_.values().stream().anyMatch(part -> part.getParent() == e)) found.add(e);
        return found;
    }

    @Override
    public boolean travail$contains(final Entity e) {
        return ((ExecutionStorage) this.f_143243_).travail$contains(e)
                || ((ExecutionStorage) this.f_143244_).travail$contains(e)
                || ((ExecutionStorage) ((ServerLevel) (Object) this).m_7726_().f_8325_).travail$contains(e)
                || this.f_143246_.stream().anyMatch(value -> value == e)
                || this.f_143247_.values().stream().anyMatch(part -> part.getParent() == e);
    }

    @Override
    public boolean travail$containsKnown(final Entity e) {
        // These are the same checks as contains, except that the section manager looks only in e's
        // own section and the Mob set is tested with contains rather than an identity stream.
        return ((ExecutionStorage) this.f_143243_).travail$contains(e)
                || ((ExecutionStorage) this.f_143244_).travail$containsKnown(e)
                || ((ExecutionStorage) ((ServerLevel) (Object) this).m_7726_().f_8325_).travail$contains(e)
                || this.f_143246_.contains(e)
                || this.f_143247_.values().stream().anyMatch(part -> part.getParent() == e);
    }

    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
    private void travail$stopTerminated(final Entity e, final CallbackInfo ci) {
        // Cancelling at the head skips the whole tick for a quarantined entity. tickPassenger
        // below tests the rider e, not the vehicle.
        if (ExecutionCleanup.quarantined(e)) ci.cancel();
    }

    @Inject(method = "tickPassenger", at = @At("HEAD"), cancellable = true)
    private void travail$stopPassenger(final Entity vehicle, final Entity e, final CallbackInfo ci) {
        if (ExecutionCleanup.quarantined(e)) ci.cancel();
    }

    @Inject(method = "save", at = @At("HEAD"))
    private void travail$beforeSave(final CallbackInfo ci) {
        // The sweep runs at the head of save, before any of the original save body.
        ExecutionWatch.sweep((ServerLevel) (Object) this);
    }

}
