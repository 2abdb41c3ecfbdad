/*
 * Adds ExecutionStorage to ClassInstanceMultiMap over its class-keyed map of lists and its
 * separate list field. Erasing never edits a list in place: each list holding the entity is copied
 * without it and swapped in, and lists that were one object stay one object. find first turns the
 * list field back into an ObjectArrayList if it started as one.
 */
package com.raltetra.mixin;

import com.raltetra.valley.ExecutionStorage;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ClassInstanceMultiMap;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClassInstanceMultiMap.class)
public abstract class ExecutionMultiMapMixin<T> implements ExecutionStorage {
    @Shadow @Final private Map<Class<?>, List<T>> f_13527_;
    @Shadow @Final @Mutable private List<T> f_13529_;
    /**
     * Set once after construction. It is true when the list field began as an ObjectArrayList, so
     * a later plain replacement can be converted back to that type.
     */
    @Unique private boolean travail$expectsFastList;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void travail$rememberListType(CallbackInfo ci) {
        travail$expectsFastList = f_13529_ instanceof ObjectArrayList<?>;
    }

    @Unique
    @SuppressWarnings("unchecked")
    private void travail$normalizeList() {
        if (travail$expectsFastList && !(f_13529_ instanceof ObjectArrayList<?>)) {
            var previous = f_13529_;
            f_13529_ = (List<T>) (Object) new ObjectArrayList<Object>((List<Object>) (List<?>) previous);
            // Map entries that pointed at the old list now point at the new one, so the field and
            // the map still share a single list object.
            f_13527_.replaceAll((type, list) -> list == previous ? f_13529_ : list);
        }
    }

    @Inject(method = "find", at = @At("HEAD"))
    private <S> void travail$beforeFind(Class<S> type, CallbackInfoReturnable<Collection<S>> ci) {
        travail$normalizeList();
    }

    @Override
    public void travail$erase(Entity e) {
        travail$normalizeList();
        // Keyed by identity so each distinct list is copied at most once. The list field is seeded
        // first, so map entries sharing it receive the same replacement.
        var replacements = new IdentityHashMap<List<T>, List<T>>();
        var old = f_13529_;
        f_13529_ = travail$without(old, e);
        replacements.put(old, f_13529_);
        for (var entry : f_13527_.entrySet()) {
            var list = entry.getValue();
            var replacement = replacements.get(list);
            if (replacement == null) {
                replacement = travail$without(list, e);
                replacements.put(list, replacement);
            }
            if (list != replacement) entry.setValue(replacement);
        }
    }

    @Unique
    @SuppressWarnings("unchecked")
    private List<T> travail$without(List<T> list, Entity entity) {
        if (!travail$has(list, entity)) return list;
        // The copy keeps the source's kind, ObjectArrayList or ArrayList, and drops every
        // occurrence matched by identity rather than equals.
        var copy = list instanceof ObjectArrayList<?>
            ? new ObjectArrayList<Object>((List<Object>) (List<?>) list)
            : new ArrayList<Object>((List<Object>) (List<?>) list);
        copy.removeIf(value -> value == entity);
        return (List<T>) (Object) copy;
    }

    @Unique
    private boolean travail$has(List<T> list, Entity entity) {
        for (var value : list) if (value == entity) return true;
        return false;
    }

    @Override
    public Set<Entity> travail$present(Set<Entity> targets) {
        var found = Collections.newSetFromMap(new IdentityHashMap<Entity, Boolean>());
        // Identity sets mean a list shared by several keys is scanned only once, and an entity
        // sitting in many lists is reported once.
        var visited = Collections.newSetFromMap(new IdentityHashMap<List<T>, Boolean>());
        visited.add(f_13529_);
        visited.addAll(f_13527_.values());
        for (var list : visited) for (var value : list)
            if (value instanceof Entity entity && targets.contains(entity)) found.add(entity);
        return found;
    }

    @Override
    public boolean travail$contains(Entity e) {
        if (travail$has(f_13529_, e)) return true;
        // The list field was already scanned, so map entries that share it are skipped.
        for (var list : f_13527_.values()) if (list != f_13529_ && travail$has(list, e)) return true;
        return false;
    }
}
