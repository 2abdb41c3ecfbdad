/*
 * Decides when moving light sources warrant a new lighting snapshot and which 16-block sections
 * must be redrawn. Each call to update throttles to the interval and compares the sources against
 * the previous map. It then collects the section footprints of removed, changed and added sources,
 * and either patches the old snapshot or builds a fresh one. The previous map, snapshot,
 * per-source footprint cache and last rebuild time persist between calls, and clear resets them so
 * the next update is not throttled.
 */
package com.raltetra.client.lighting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;

/** Coalesces source movement into bounded lighting snapshots. */
public final class LanternRebuildScheduler
{
	/**
	 * About 33 ms; once a batch has been published, updates closer together than this return null.
	 */
	public static final long INTERVAL_NANOS = 33_000_000L;

    public record Batch(LanternLightSnapshot snapshot, Set<Long> dirtySections) {}

	private Map<UUID, LanternLighting.Source> previous = Map.of();
	private LanternLightSnapshot snapshot = LanternLightSnapshot.EMPTY;
	/**
	 * Cached section boxes per source id, reused while a source stays inside the same section
	 * bounds.
	 */
	private final Map<UUID, Footprint> footprints = new HashMap<>();
	private long lastRebuild;
	/**
	 * False until the first batch, so the first update is never throttled.
	 */
	private boolean published;

	private record SectionBounds(int x0, int x1, int y0, int y1, int z0, int z1)
	{
		static SectionBounds of(LanternLighting.Source source)
		{
			// A 13-block reach; floor then >> 4 turns block coordinates into section coordinates,
			// e.g. x = 20.5 gives floor(7.5) = 7 >> 4 = 0 and floor(33.5) = 33 >> 4 = 2, so
			// sections 0 to 2.
			double r = 13.0;
			return new SectionBounds(
					Mth.floor(source.x() - r) >> 4, Mth.floor(source.x() + r) >> 4,
					Mth.floor(source.y() - r) >> 4, Mth.floor(source.y() + r) >> 4,
					Mth.floor(source.z() - r) >> 4, Mth.floor(source.z() + r) >> 4);
		}

		Set<Long> sections()
		{
			Set<Long> result = new HashSet<>();
			for (int x = x0; x <= x1; x++)
				for (int y = y0; y <= y1; y++)
					for (int z = z0; z <= z1; z++)
						result.add(SectionPos.asLong(x, y, z));
			return Set.copyOf(result);
		}
	}

	private record Footprint(SectionBounds bounds, Set<Long> sections) {}

	public void clear()
	{ previous = Map.of(); snapshot = LanternLightSnapshot.EMPTY; footprints.clear(); lastRebuild = 0L; published = false; }

	public Batch update(long now, Map<UUID, LanternLighting.Source> current)
	{
		if (published && now - lastRebuild < INTERVAL_NANOS) return null;
        // A changed set of ids counts as movement; otherwise every current id is in previous, so
        // before below is never null.
        boolean moved = !previous.keySet().equals(current.keySet());
        for (var entry : current.entrySet()) if (moved) break; else {
            var source = entry.getValue(); var before = previous.get(entry.getKey());
            // A source must shift more than 0.08 on some axis; smaller drift alone does not
            // trigger a rebuild.
            moved |= Math.abs(source.x() - before.x()) > 0.08
                    || Math.abs(source.y() - before.y()) > 0.08
                    || Math.abs(source.z() - before.z()) > 0.08;
        }
        if (!moved) return null;
		Set<Long> dirty = new HashSet<>(); int changedSources = 0;
        // Removed or changed sources dirty their old footprint, which must happen before the next
        // loop replaces the cached footprint.
        for (var id : previous.keySet()) if (!Objects.equals(previous.get(id), current.get(id))) {
            changedSources++; var old = footprints.get(id); if (old != null) dirty.addAll(old.sections());
        }
        for (var id : current.keySet()) if (!Objects.equals(previous.get(id), current.get(id))) {
            // Ids present in both maps were already counted above, so only new ids are counted
            // here.
            if (!previous.containsKey(id)) changedSources++;
            var bounds = SectionBounds.of(current.get(id));
            var footprint = footprints.get(id);
            if (footprint == null || !footprint.bounds().equals(bounds)) {
                footprint = new Footprint(bounds, bounds.sections());
                footprints.put(id, footprint);
            }
            dirty.addAll(footprint.sections());
        }
        var sources = current.values().toArray(LanternLighting.Source[]::new);
        // Patches the old snapshot only when under a quarter of sources changed: with 12 sources,
        // 2 changes (2 < 3) patch, but with 10 sources, 2 changes (2 < 2 fails) rebuild fully.
        var next = changedSources < Math.max(previous.size(), current.size()) / 4
                ? LanternLightSnapshot.update(snapshot, sources) : new LanternLightSnapshot(sources);
        // Drops footprints of sources that are no longer present.
        footprints.keySet().retainAll(current.keySet());
        previous = Map.copyOf(current); snapshot = next; lastRebuild = now; published = true;
        return new Batch(snapshot, Set.copyOf(dirty));
	}
}
