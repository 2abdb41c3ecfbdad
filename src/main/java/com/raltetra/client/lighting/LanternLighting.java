package com.raltetra.client.lighting;

/**
 * The lantern's dynamic light: a lit lantern shines like a placed one (level 15), falling by one
 * level a block, out to the 13 blocks the section index covers.
 */
public final class LanternLighting {
    /** A light's position; records compare by value, so the snapshot can diff its sets. */
    public record Source(double x, double y, double z) {}

    private static final double RANGE = 13.0;

    /**
     * Raises the block light of a packed light value (block light in bits 4-7, sky light from bit
     * 20) to the brightest nearby source; the sky light is kept.
     */
    public static int merge(Source[] sources, double x, double y, double z, int packed) {
        // The caller (LanternLightSnapshot.merge) counts the candidates.
        int block = (packed >> 4) & 0xF;
        for (Source source : sources) {
            double dx = source.x() - x, dy = source.y() - y, dz = source.z() - z;
            double squared = dx * dx + dy * dy + dz * dz;
            // The root is taken only in range; sqrt is monotonic, so the test is unchanged.
            if (squared <= RANGE * RANGE) block = Math.max(block, (int) (15 - Math.sqrt(squared)));
        }
        return (packed & ~0xF0) | (block << 4);
    }

    private LanternLighting() {}
}
