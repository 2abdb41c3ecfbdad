// Stand-in for Minecraft's RandomSource, over java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Minecraft's interface also has setSeed, fork, nextGaussian and nextIntBetweenInclusive, which
 * this stub lacks.
 */
public interface RandomSource {
    int nextInt();

    int nextInt(int bound);

    long nextLong();

    double nextDouble();

    float nextFloat();

    boolean nextBoolean();

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt() { return random.nextInt(); }
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public long nextLong() { return random.nextLong(); }
            @Override public double nextDouble() { return random.nextDouble(); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public boolean nextBoolean() { return random.nextBoolean(); }
        };
    }
}
