package com.raltetra.mixin.timestop;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * A particle's position and last tick's position, which TimeStopParticleMixin reads and pins.
 */
@Mixin(Particle.class)
public interface TimeStopParticleAccessor
{
    @Accessor("x") double travail$x();
    @Accessor("y") double travail$y();
    @Accessor("z") double travail$z();
    @Accessor("xo") void travail$oldX(double x);
    @Accessor("yo") void travail$oldY(double y);
    @Accessor("zo") void travail$oldZ(double z);
}
