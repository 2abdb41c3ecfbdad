/*
 * Cancels ParticleEngine's tick for any particle whose position lies inside one of the client's
 * time stop fields, unless TimeStopCue exempts it. Before cancelling, it copies the current
 * position into the old position, so render interpolation has nothing to move between.
 */
package com.raltetra.mixin.timestop;

import com.raltetra.client.timestop.TimeStopClient;
import com.raltetra.client.timestop.TimeStopCue;
import com.raltetra.network.TimeStopPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ParticleEngine.class)
public abstract class TimeStopParticleMixin
{
    // Particles inside a time stop field skip their tick and keep their position.
    @Inject(method = "tickParticle", at = @At("HEAD"), cancellable = true)
    private void travail$particle(Particle particle, CallbackInfo ci)
    {
        // If there are no fields, or TimeStopClient.valid rejects the current client level, every
        // particle ticks normally.
        if (TimeStopClient.fields.isEmpty() || !TimeStopClient.valid(Minecraft.getInstance().level))
        {
            return;
        }
        if (TimeStopCue.exempt(particle))
        {
            return;
        }

        TimeStopParticleAccessor p = (TimeStopParticleAccessor) particle;
        double x = p.travail$x();
        double y = p.travail$y();
        double z = p.travail$z();

        for (TimeStopPacket.View field : TimeStopClient.fields)
        {
            double dx = field.center().x - x;
            double dy = field.center().y - y;
            double dz = field.center().z - z;
            // Compares squared distances to avoid a square root, and a point exactly on the sphere
            // counts as inside. Example: radius 4 and offset (2,2,2) give 12 <= 16, so the
            // particle is frozen.
            if (dx * dx + dy * dy + dz * dz <= field.radius() * field.radius())
            {
                p.travail$oldX(x);
                p.travail$oldY(y);
                p.travail$oldZ(z);
                ci.cancel();
                // The first containing field is enough, so the remaining fields are not checked.
                return;
            }
        }
    }
}
