package com.raltetra.mixin.timestop;

import com.raltetra.boundless.timestop.FrozenEntityClock;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Gives every entity the clock mark FrozenEntityClock keeps its frozen ticks by. */
@Mixin(Entity.class)
public abstract class FrozenEntityClockMixin implements FrozenEntityClock.Clock {
    /** No clock value is negative, so the first mark is always new. */
    @Unique
    private long travail$clock = -1;

    @Override
    public boolean travail$markClock(long version) {
        if (travail$clock == version) return false;
        travail$clock = version;
        return true;
    }
}
