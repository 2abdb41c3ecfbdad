// Stand-in for Minecraft's Biome: an entry of the biome registry, with what falls there in wet weather.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    public enum Precipitation { NONE, RAIN, SNOW }

    private final Precipitation precipitation;

    public Biome(Precipitation precipitation) {
        this.precipitation = precipitation;
    }

    /** Rain, snow where the biome is cold, or nothing in a dry biome; the stand-in ignores height. */
    public Precipitation getPrecipitationAt(BlockPos pos) { return precipitation; }
}
