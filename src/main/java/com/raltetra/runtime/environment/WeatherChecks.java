/*
 * Static weather helpers that read the rain and thunder flags from a level's data and resolve the
 * biome precipitation type at a block position, the latter only while a PrecipitationScope over
 * that level is open.
 */
package com.raltetra.runtime.environment;

import com.raltetra.abyss.rain.PrecipitationScope;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public final class WeatherChecks {
	private WeatherChecks() {
	}

	public static boolean isRaining(Level level) {
		return level.getLevelData().isRaining();
	}

	public static boolean isThundering(Level level) {
		return level.getLevelData().isThundering();
	}

	/**
	 * Either flag counts, so thunder alone still reports precipitation weather.
	 */
	public static boolean hasPrecipitationWeather(Level level) {
		return isRaining(level) || isThundering(level);
	}

	public static boolean isClear(Level level) {
		return !hasPrecipitationWeather(level);
	}

	public static Biome.Precipitation precipitationAt(Level level, BlockPos pos) {
		// Try-with-resources keeps the scope open only for the biome lookup and closes it after
		// the result is computed or if the lookup throws.
		try (PrecipitationScope ignored = new PrecipitationScope(level)) {
			return level.getBiome(pos).value().getPrecipitationAt(pos);
		}
	}
}
