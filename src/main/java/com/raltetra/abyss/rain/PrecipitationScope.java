package com.raltetra.abyss.rain;

import net.minecraft.world.level.Level;

/**
 * Marks a precipitation lookup in progress on a level (WeatherChecks.precipitationAt). Nothing in
 * the mod reads the mark yet, so opening and closing the scope change nothing.
 */
public final class PrecipitationScope implements AutoCloseable {
    private final Level level;

    public PrecipitationScope(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    @Override
    public void close() {
    }
}
