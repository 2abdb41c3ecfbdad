/*
 * Adds entity removal and lookup across the EntitySections of an EntitySectionStorage, plus
 * cheaper Known variants that consult only the section at the entity's current block position. The
 * full variants walk every section, so they find the entity even when it is filed under a section
 * other than the one at its current position. When an erase leaves a section empty, that section
 * is dropped from both sections and sectionIds, which keeps the two in step.
 */
package com.raltetra.mixin.execution;

import com.raltetra.diagnostics.HotPathMetrics;
import com.raltetra.valley.execution.ExecutionStorage;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongSortedSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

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
  @Shadow @Final private Long2ObjectMap<EntitySection<T>> sections;
  @Shadow @Final private LongSortedSet sectionIds;

  @Override
  public void travail$eraseKnown(final Entity e) {
    // The key comes from the entity's current block position; if the entity is stored under
    // another section, nothing is found and the method returns without erasing.
    final long key = SectionPos.asLong(e.blockPosition());
    final EntitySection<T> section = this.sections.get(key);
    if (section == null || !((ExecutionStorage) section).travail$contains(e)) return;

    ((ExecutionStorage) section).travail$erase(e);
    if (section.isEmpty()) {
      this.sectionIds.remove(key);
      // The two-argument remove drops the entry only while the key still maps to this same
      // section.
      this.sections.remove(key, section);
    }
  }

  @Override
  public boolean travail$containsKnown(final Entity e) {
    final EntitySection<T> section = this.sections.get(SectionPos.asLong(e.blockPosition()));
    return section != null && ((ExecutionStorage) section).travail$contains(e);
  }

  @Override
  public void travail$erase(final Entity e) {
    final ObjectIterator<Long2ObjectMap.Entry<EntitySection<T>>> entries = this.sections.long2ObjectEntrySet().iterator();

    while (entries.hasNext()) {
      final Long2ObjectMap.Entry<EntitySection<T>> entry = entries.next();
      final EntitySection<T> section = entry.getValue();

      // Sections without the entity are skipped, so an empty section that never held it is not
      // removed by this call.
      if (!((ExecutionStorage) section).travail$contains(e)) continue;

      ((ExecutionStorage) section).travail$erase(e);
      if (section.isEmpty()) {
        this.sectionIds.remove(entry.getLongKey());
        // Removal goes through the iterator so the map can be changed while it is being walked.
        entries.remove();
      }
    }
  }

  @Override
  public Set<Entity> travail$present(final Set<Entity> targets) {
    // Counts one batch per call and, below, one visit per section scanned.
    HotPathMetrics.Counter.EXECUTION_SECTION_BATCHES.add(1L);
    final Set<Entity> found = Collections.newSetFromMap(new IdentityHashMap<Entity, Boolean>());

    final var iterator = this.sections.values().iterator();
    while (iterator.hasNext()) {
      final EntitySection<T> section = iterator.next();
      HotPathMetrics.Counter.EXECUTION_SECTION_VISITS.add(1L);
      found.addAll(((ExecutionStorage) section).travail$present(targets));
    }

    return found;
  }

  @Override
  public boolean travail$contains(final Entity e) {
    final var iterator = this.sections.values().iterator();
    while (iterator.hasNext()) {
      final EntitySection<T> section = iterator.next();
      if (((ExecutionStorage) section).travail$contains(e)) return true;
    }

    return false;
  }
}
