/*
 * Decides, at most once per INTERVAL_NANOS, whether lantern light sources changed enough to
 * publish a new LanternLightSnapshot, and which chunk sections must be redrawn. Callers pass the
 * current sources to update; it returns null when throttled or nothing moved, otherwise a Batch.
 * The last published sources, the snapshot and a per-source cache of section footprints are kept
 * between calls, and clear resets them all.
 */
package com.raltetra.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;

public final class LanternRebuildScheduler {
    public static final long INTERVAL_NANOS = 33_000_000L;

    /**
     * dirtySections holds the packed section keys of both the old and the new footprint of every
     * changed source.
     */
    public record Batch(LanternLightSnapshot snapshot, Set<Long> dirtySections) {}

    private Map<UUID, LanternLighting.Source> previous = Map.of();
    private LanternLightSnapshot snapshot = LanternLightSnapshot.EMPTY;
    private final Map<UUID, Footprint> footprints = new HashMap<>();
    private long lastRebuild;
    private boolean published;

    private record SectionBounds(int x0, int x1, int y0, int y1, int z0, int z1) {
        /**
         * Bounds cover the source position plus or minus 13 blocks per axis; the shift by 4
         * divides by 16 rounding down, so values 7 and 33 give sections 0 to 2.
         */
        static SectionBounds of(LanternLighting.Source source) {
            double radius = 13.0;
            return new SectionBounds(
                    Mth.m_14107_(source.x() - radius) >> 4, Mth.m_14107_(source.x() + radius) >> 4,
                    Mth.m_14107_(source.y() - radius) >> 4, Mth.m_14107_(source.y() + radius) >> 4,
                    Mth.m_14107_(source.z() - radius) >> 4, Mth.m_14107_(source.z() + radius) >> 4);
        }

        Set<Long> sections() {
            Set<Long> result = new HashSet<>();
            for (int x = x0; x <= x1; x++) {
                for (int y = y0; y <= y1; y++) {
                    for (int z = z0; z <= z1; z++) {
                        result.add(SectionPos.m_123209_(x, y, z));
                    }
                }
            }
            return Set.copyOf(result);
        }
    }

    private record Footprint(SectionBounds bounds, Set<Long> sections) {}

    public void clear() {
        previous = Map.of();
        snapshot = LanternLightSnapshot.EMPTY;
        footprints.clear();
        lastRebuild = 0L;
        published = false;
    }

    public Batch update(long now, Map<UUID, LanternLighting.Source> current) {
        // The first call after construction or clear is never throttled, because published is
        // false.
        if (published && now - lastRebuild < INTERVAL_NANOS) return null;

        boolean membership = !previous.keySet().equals(current.keySet());
        boolean moved = membership;
        // Key sets are equal here, so previous.get finds each id; positions are compared with the
        // last published ones, so slow drift still triggers a rebuild once it passes 0.08 on an
        // axis.
        if (!moved) {
            for (var entry : current.entrySet()) {
                LanternLighting.Source currentSource = entry.getValue();
                LanternLighting.Source previousSource = previous.get(entry.getKey());
                if (Math.abs(currentSource.x() - previousSource.x()) > 0.08
                        || Math.abs(currentSource.y() - previousSource.y()) > 0.08
                        || Math.abs(currentSource.z() - previousSource.z()) > 0.08) {
                    moved = true;
                    break;
                }
            }
        }
        if (!moved) return null;

        Set<Long> dirty = new HashSet<>();
        int changedSources = 0;
        // Removed or altered sources dirty their old footprint so their old light is erased.
        for (UUID id : previous.keySet()) {
            if (!Objects.equals(previous.get(id), current.get(id))) {
                changedSources++;
                Footprint old = footprints.get(id);
                if (old != null) dirty.addAll(old.sections());
            }
        }
        for (UUID id : current.keySet()) {
            if (!Objects.equals(previous.get(id), current.get(id))) {
                if (!previous.containsKey(id)) changedSources++;
                SectionBounds bounds = SectionBounds.of(current.get(id));
                Footprint footprint = footprints.get(id);
                // A footprint is recomputed only when its section bounds change, so small moves
                // within the same sections reuse the cached set.
                if (footprint == null || !footprint.bounds().equals(bounds)) {
                    footprint = new Footprint(bounds, bounds.sections());
                    footprints.put(id, footprint);
                }
                dirty.addAll(footprint.sections());
            }
        }

        // Few changed sources: patch the existing snapshot; otherwise rebuild it from scratch.
        LanternLighting.Source[] sources = current.values().toArray(LanternLighting.Source[]::new);
        // Integer division: with 12 sources and 2 changed, 2 < 3 patches the snapshot; with fewer
        // than 4 sources the threshold is 0, so it is always rebuilt.
        LanternLightSnapshot next = changedSources < Math.max(previous.size(), current.size()) / 4
                ? LanternLightSnapshot.update(snapshot, sources)
                : new LanternLightSnapshot(sources);
        // Footprints of removed sources are dropped only after their sections were added to dirty
        // above.
        footprints.keySet().retainAll(current.keySet());
        previous = Map.copyOf(current);
        snapshot = next;
        lastRebuild = now;
        published = true;
        return new Batch(snapshot, Set.copyOf(dirty));
    }
}
