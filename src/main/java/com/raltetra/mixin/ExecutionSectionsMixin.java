/*
 * Lets EntitySectionStorage take part in ExecutionStorage by walking its long-keyed map of
 * sections, f_156852_, and delegating to each section's own ExecutionStorage methods. The Known
 * variants look only in the one section whose key SectionPos.m_175568_ derives from e.m_20183_(),
 * while erase, present and contains scan every section. When an erase leaves a section for which
 * m_156833_() is true, its key is dropped from both f_156853_ and f_156852_, so the two stay in
 * step.
 */
package com.raltetra.mixin;

import com.raltetra.data.HotPathMetrics;
import com.raltetra.valley.ExecutionStorage;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongSortedSet;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntitySection;
import net.minecraft.world.level.entity.EntitySectionStorage;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(EntitySectionStorage.class)
public abstract class ExecutionSectionsMixin<T extends EntityAccess> implements ExecutionStorage {

    @Final
    @Shadow
    private Long2ObjectMap<EntitySection<T>> f_156852_;

    @Final
    @Shadow
    private LongSortedSet f_156853_;

    @Override
    public void travail$eraseKnown(final Entity e) {
        final long key = SectionPos.m_175568_(e.m_20183_());
        final EntitySection<T> section = this.f_156852_.get(key);
        // A missing section, or one that does not hold e, ends the call with nothing changed. An
        // entity that sits in a section other than the one its computed key selects is not found
        // here; only the full erase, which scans every section, reaches it.
        if (section == null || !((ExecutionStorage) section).travail$contains(e)) return;
        ((ExecutionStorage) section).travail$erase(e);
        if (section.m_156833_()) {
            this.f_156853_.remove(key);
            // The two-argument remove deletes the entry only if the key still maps to this same
            // section object.
            this.f_156852_.remove(key, section);
        }
    }

    @Override
    public boolean travail$containsKnown(final Entity e) {
        final EntitySection<T> section = this.f_156852_.get(SectionPos.m_175568_(e.m_20183_()));
        return section != null && ((ExecutionStorage) section).travail$contains(e);
    }

    @Override
    public void travail$erase(final Entity e) {
        final var it = this.f_156852_.long2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            final Long2ObjectMap.Entry<EntitySection<T>> entry = it.next();
            final EntitySection<T> section = entry.getValue();
            if (!((ExecutionStorage) section).travail$contains(e)) continue;
            ((ExecutionStorage) section).travail$erase(e);
            if (section.m_156833_()) {
                this.f_156853_.remove(entry.getLongKey());
                // Removing through the iterator rather than through the map keeps the ongoing
                // entry-set iteration valid.
                it.remove();
            }
        }
    }

    @Override
    public Set<Entity> travail$present(final Set<Entity> targets) {
        HotPathMetrics.Counter.EXECUTION_SECTION_BATCHES.add(1L);
        // The set is identity-based, so entities are matched by reference and one reported by
        // several sections appears once. The counters add one per batch and one per section
        // visited; for example, a storage with 3 sections records 1 batch and 3 visits.
        final Set<Entity> found = Collections.newSetFromMap(new IdentityHashMap<>());
        for (final EntitySection<T> section : this.f_156852_.values()) {
            HotPathMetrics.Counter.EXECUTION_SECTION_VISITS.add(1L);
            found.addAll(((ExecutionStorage) section).travail$present(targets));
        }
        return found;
    }

    @Override
    public boolean travail$contains(final Entity e) {
        for (final EntitySection<T> section : this.f_156852_.values()) {
            if (((ExecutionStorage) section).travail$contains(e)) return true;
        }
        return false;
    }

}
