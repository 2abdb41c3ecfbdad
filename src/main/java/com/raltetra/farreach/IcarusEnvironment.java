package com.raltetra.farreach;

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
        // Level f_46429_ never counts, and f_46430_ always counts. Any other dimension needs clear
        // weather.
        return !level.m_46472_().equals(Level.f_46429_) && (level.m_46472_().equals(Level.f_46430_) || !level.m_6106_().m_6533_() && !level.m_6106_().m_6534_());
    }

    public static boolean openSky(Player player)
    {
        return openSky((LivingEntity) player);
    }

    public static boolean openSky(LivingEntity entity)
    {
        Level level = entity.m_9236_();
        BlockPos eye = BlockPos.m_274561_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        if (!level.m_46472_().equals(Level.f_46429_) && !level.m_46472_().equals(Level.f_46430_))
        {
            // Dimensions other than those two use the built-in sky check.
            return level.m_45527_(eye);
        }

        // Scan every block above the eyes up to the build limit for anything blocking the sky
        BlockPos.MutableBlockPos cursor = eye.m_122032_();
        // The scan starts no lower than the minimum build height, so eyes below the world still
        // scan from there.
        for (int y = Math.max(eye.m_123342_(), level.m_141937_()); y < level.m_151558_(); y++)
        {
            cursor.m_142448_(y);
            BlockState state = level.m_8055_(cursor);
            if (state.m_60739_(level, cursor) > 0 || !state.m_60631_(level, cursor))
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
