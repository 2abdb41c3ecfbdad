/*
 * Makes each EntitySection answer the ExecutionStorage calls by casting its ClassInstanceMultiMap
 * field to ExecutionStorage and forwarding present, erase and contains unchanged. The section adds
 * no logic of its own.
 */
package com.raltetra.mixin;

import com.raltetra.valley.ExecutionStorage;

import java.util.Set;

import net.minecraft.util.ClassInstanceMultiMap;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntitySection;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(EntitySection.class)
public abstract class ExecutionSectionMixin<T extends EntityAccess> implements ExecutionStorage {

    @Final
    @Shadow
    private ClassInstanceMultiMap<T> f_156827_;

    /**
     * The cast succeeds only if the multimap's runtime class also implements ExecutionStorage;
     * otherwise each call throws ClassCastException.
     */
    @Override public Set<Entity> travail$present(Set<Entity> targets) { return ((ExecutionStorage) this.f_156827_).travail$present(targets); }
    @Override public void travail$erase(Entity e) { ((ExecutionStorage) this.f_156827_).travail$erase(e); }
    @Override public boolean travail$contains(Entity e) { return ((ExecutionStorage) this.f_156827_).travail$contains(e); }

}
