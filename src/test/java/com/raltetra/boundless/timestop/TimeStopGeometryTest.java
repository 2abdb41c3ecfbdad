/*
 * Checks the time-stop geometry helpers: which chunks a sphere of a given radius reaches, the
 * fraction along a segment at which it enters a sphere, and whether two spheres overlap.
 */
package com.raltetra.boundless.timestop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.boundless.TimeStopGeometry;
import java.util.Set;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TimeStopGeometryTest {
    @Test
    void coversTheChunksWithinTheRadiusAndFindsWhereASegmentEnters() {
        Set<Long> chunks = TimeStopGeometry.chunks(new Vec3(8, 64, 8), 10);
        // The four side neighbours lie 8 blocks away; the corners lie 8*sqrt(2) > 10 away.
        assertEquals(5, chunks.size());
        assertTrue(chunks.contains(ChunkPos.asLong(-1, 0)));
        assertFalse(chunks.contains(ChunkPos.asLong(1, 1)));

        Vec3 center = new Vec3(0, 0, 0);
        // From x=-10 with a step of 20, the segment reaches x=-2 (the radius-2 surface) at t =
        // 8/20 = 0.4.
        assertEquals(0.4, TimeStopGeometry.entry(new Vec3(-10, 0, 0), new Vec3(20, 0, 0), center, 2), 1e-9);
        // The start at x=1 already lies inside radius 2, so the entry is at 0.
        assertEquals(0, TimeStopGeometry.entry(new Vec3(1, 0, 0), new Vec3(20, 0, 0), center, 2));
        // Offset by 5 in y, the line never comes within 2 of the centre, so the result is 1,
        // meaning the whole segment.
        assertEquals(1, TimeStopGeometry.entry(new Vec3(-10, 5, 0), new Vec3(20, 0, 0), center, 2));
        // entryInside lands just past 0.4, putting the point inside the sphere rather than on its
        // surface.
        double inside = TimeStopGeometry.entryInside(new Vec3(-10, 0, 0), new Vec3(20, 0, 0), center, 2);
        assertTrue(inside > 0.4 && inside < 0.41);
        // The centre distance 3 equals the radii sum 1+2, so touching counts as overlap; at 3.1 it
        // does not.
        assertTrue(TimeStopGeometry.overlaps(center, 1, new Vec3(3, 0, 0), 2));
        assertFalse(TimeStopGeometry.overlaps(center, 1, new Vec3(3.1, 0, 0), 2));
    }
}
