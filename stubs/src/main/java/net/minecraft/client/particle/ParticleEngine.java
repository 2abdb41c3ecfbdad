// Stand-in for Minecraft's ParticleEngine: only what this mod calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;

/** Keeps the particles made; the host prints and forgets them. */
public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Particle particle = new Particle(options.getType().toString(), x, y, z, xd, yd, zd);
        particles.add(particle);
        return particle;
    }

    public List<Particle> particles() { return particles; }
}
