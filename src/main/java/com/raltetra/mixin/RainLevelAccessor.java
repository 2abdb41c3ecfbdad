package com.raltetra.mixin;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the level's raw thunder level field.
 */
@Mixin(Level.class)
public interface RainLevelAccessor {

    /**
     * Raw field value, with no rain scaling or partial-tick interpolation applied.
     */
    @Accessor("thunderLevel")
    float travail$rawThunderLevel();
}
