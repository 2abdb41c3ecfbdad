package com.raltetra.farreach.icarus;

import com.raltetra.runtime.environment.WeatherChecks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class IcarusEnvironment
{
    // Half a sine wave over the day half of the cycle, zero at night
    public static double sunlight(long dayTime)
    {
        // floorMod keeps negative day times in 0..23999, so -1000 maps to 23000, which is night.
        long t = Math.floorMod(dayTime, 24000L);
        // Sunlight peaks at 1.0 at tick 6000.
        return t < 12000L ? Math.max(0.0, Math.sin(Math.PI * t / 12000.0)) : 0.0;
    }

    public static boolean sunny(Level level)
    {
        // The Nether never counts, and the End always counts. Any other dimension needs clear
        // weather.
        return !level.dimension().equals(Level.NETHER) && (level.dimension().equals(Level.END) || WeatherChecks.isClear(level));
    }

    public static boolean openSky(Player player)
    {
        return openSky((LivingEntity) player);
    }

    public static boolean openSky(LivingEntity entity)
    {
        Level level = entity.level();
        BlockPos eye = BlockPos.containing(entity.getX(), entity.getEyeY(), entity.getZ());
        if (!level.dimension().equals(Level.NETHER) && !level.dimension().equals(Level.END))
        {
            // Dimensions other than those two use the built-in sky check.
            return level.canSeeSky(eye);
        }

        // Scan every block above the eyes up to the build limit for anything blocking the sky
        BlockPos.MutableBlockPos cursor = eye.mutable();
        // The scan starts no lower than the minimum build height, so eyes below the world still
        // scan from there.
        for (int y = Math.max(eye.getY(), level.getMinBuildHeight()); y < level.getMaxBuildHeight(); y++)
        {
            cursor.setY(y);
            BlockState state = level.getBlockState(cursor);
            if (state.getLightBlock(level, cursor) > 0 || !state.propagatesSkylightDown(level, cursor))
            {
                return false;
            }
        }

        return true;
    }

    private IcarusEnvironment()
    {
    }
}
