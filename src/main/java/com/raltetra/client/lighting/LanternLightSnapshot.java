/*
 * Holds a copy of the lantern light sources plus an index from section key to the sources whose
 * 13-block reach touches that section, so merge only tests lights near a point. update derives the
 * next snapshot from the previous one: small or heavily changed sets are indexed from scratch,
 * while small changes patch a copy of the previous index by removing sources that left and adding
 * ones that appeared. Sources are compared with equals, so duplicates collapse in the unique set
 * while the full array keeps them.
 */
package com.raltetra.client.lighting;

import com.raltetra.diagnostics.HotPathMetrics;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.LongConsumer;

import net.minecraft.core.SectionPos;

public final class LanternLightSnapshot {
  public static final LanternLightSnapshot EMPTY = new LanternLightSnapshot(new LanternLighting.Source[0]);
  private static final LanternLighting.Source[] NONE = new LanternLighting.Source[0];
  private final LanternLighting.Source[] all;
  /**
   * Insertion-ordered, duplicate-free view of all; update diffs against it and the index is built
   * from it.
   */
  private final Set<LanternLighting.Source> unique;
  /**
   * Keyed by SectionPos.asLong; each array holds every unique source whose plus-or-minus-13-block
   * cube reaches that section.
   */
  private final Long2ObjectOpenHashMap<LanternLighting.Source[]> sections;

  public LanternLightSnapshot(LanternLighting.Source[] sources) {
    this.all = sources.clone();
    this.unique = new LinkedHashSet<>(Arrays.asList(all));
    this.sections = build(unique);
  }

  private LanternLightSnapshot(LanternLighting.Source[] owned, Set<LanternLighting.Source> unique,
      Long2ObjectOpenHashMap<LanternLighting.Source[]> sections) {
    this.all = owned;
    this.unique = unique;
    this.sections = sections;
  }

  static LanternLightSnapshot update(LanternLightSnapshot previous, LanternLighting.Source[] sources) {
    // With fewer than eight sources on either side, a full rebuild is done and no diff is tried.
    if (sources.length < 8 || previous.unique.size() < 8) return new LanternLightSnapshot(sources);
    LanternLighting.Source[] owned = sources.clone();
    Set<LanternLighting.Source> next = new LinkedHashSet<>(Arrays.asList(owned));
    // Same set: the clone is shallow, so the per-section arrays are shared, never edited.
    if (next.equals(previous.unique)) return new LanternLightSnapshot(owned, next, previous.sections.clone());
    // Patch the previous section map only while fewer than a quarter of the sources changed.
    int limit = (next.size() + previous.unique.size()) / 4, changed = 0;
    // Counting stops once changed reaches limit: 40 old and 44 new sources give limit 21, so a
    // 21st removed or added source forces a rebuild.
    for (LanternLighting.Source source : previous.unique) {
      if (!next.contains(source) && ++changed >= limit) break;
    }
    if (changed < limit) {
      for (LanternLighting.Source source : next) {
        if (!previous.unique.contains(source) && ++changed >= limit) break;
      }
    }
    if (next.size() < 8 || changed >= limit) return new LanternLightSnapshot(owned, next, build(next));
    // The shallow clone's arrays are never edited; mutable copies a section's array into a list
    // before it changes.
    Long2ObjectOpenHashMap<LanternLighting.Source[]> copy = previous.sections.clone();
    Long2ObjectOpenHashMap<List<LanternLighting.Source>> touched = new Long2ObjectOpenHashMap<>();
    for (LanternLighting.Source source : previous.unique) {
      if (!next.contains(source)) forEachSection(source, key -> mutable(touched, copy, key).remove(source));
    }
    for (LanternLighting.Source source : next) {
      if (!previous.unique.contains(source)) forEachSection(source, key -> mutable(touched, copy, key).add(source));
    }
    // Touched sections are written back as fresh arrays, and a section left empty loses its key,
    // as build would never create it.
    touched.long2ObjectEntrySet().forEach(entry -> {
      if (entry.getValue().isEmpty()) copy.remove(entry.getLongKey());
      else copy.put(entry.getLongKey(), entry.getValue().toArray(LanternLighting.Source[]::new));
    });
    return new LanternLightSnapshot(owned, next, copy);
  }

  private static Long2ObjectOpenHashMap<LanternLighting.Source[]> build(Set<LanternLighting.Source> lights) {
    Long2ObjectOpenHashMap<LanternLighting.Source[]> result = new Long2ObjectOpenHashMap<>();
    Long2ObjectOpenHashMap<List<LanternLighting.Source>> map = new Long2ObjectOpenHashMap<>();
    // A source at x = 5 spans section(-8) = -1 to section(18) = 1, so each source lands in at most
    // 3 by 3 by 3 = 27 sections.
    double r = 13.0;
    for (LanternLighting.Source source : lights) {
      for (int x = section(source.x() - r); x <= section(source.x() + r); x++) {
        for (int y = section(source.y() - r); y <= section(source.y() + r); y++) {
          for (int z = section(source.z() - r); z <= section(source.z() + r); z++) {
            map.computeIfAbsent(SectionPos.asLong(x, y, z), ignored -> new ArrayList<>()).add(source);
          }
        }
      }
    }
    map.long2ObjectEntrySet()
        .forEach(entry -> result.put(entry.getLongKey(),
            entry.getValue().toArray(LanternLighting.Source[]::new)));
    return result;
  }

  /**
   * Gives one working list per section, copied from the current array on first touch, so all
   * removals and additions in one update act on the same list.
   */
  private static List<LanternLighting.Source> mutable(
      Long2ObjectOpenHashMap<List<LanternLighting.Source>> touched,
      Long2ObjectOpenHashMap<LanternLighting.Source[]> copy, long key) {
    return touched.computeIfAbsent(key, ignored -> {
      LanternLighting.Source[] old = copy.get(key);
      return old == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(old));
    });
  }

  /**
   * Must cover exactly the same range as build, or a patched index would differ from a rebuilt
   * one.
   */
  private static void forEachSection(LanternLighting.Source source, LongConsumer consumer) {
    double r = 13.0;
    for (int x = section(source.x() - r); x <= section(source.x() + r); x++) {
      for (int y = section(source.y() - r); y <= section(source.y() + r); y++) {
        for (int z = section(source.z() - r); z <= section(source.z() + r); z++) {
          consumer.accept(SectionPos.asLong(x, y, z));
        }
      }
    }
  }

  /**
   * Math.floor keeps negative coordinates in the right section: -0.5 gives -1, where a plain cast
   * would give 0.
   */
  private static int section(double coordinate) { return (int) Math.floor(coordinate / 16); }
  public boolean isEmpty() { return all.length == 0; }
  public LanternLighting.Source[] sources() { return all.clone(); }

  public int merge(double x, double y, double z, int packed) {
    // In the game's packed light format a low byte of 240 means full block light, so such values
    // and empty snapshots are returned unchanged.
    if ((packed & 0xFF) >= 240 || all.length == 0) return packed;
    LanternLighting.Source[] candidates = sections.get(
        SectionPos.asLong(section(x), section(y), section(z)));
    // Sections with no nearby source record zero candidates and still go through merge with an
    // empty array.
    HotPathMetrics.Counter.LIGHT_CANDIDATES.add(candidates == null ? 0 : candidates.length);
    return LanternLighting.merge(candidates == null ? NONE : candidates, x, y, z, packed);
  }
}
