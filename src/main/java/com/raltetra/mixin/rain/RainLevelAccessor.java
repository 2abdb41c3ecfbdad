package com.raltetra.mixin.rain;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Raw stored thunder level of a Level, bypassing its getter.
 */
@Mixin(Level.class)
public interface RainLevelAccessor
{
    /**
     * The getter interpolates with the previous tick. This is the current stored value.
     */
    @Accessor("thunderLevel")
    float travail$rawThunderLevel();
}
