// Stand-in for Minecraft's ParticleEngine: only what this mod calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;

/** Keeps the living particles and ticks them with the client; the host prints the ones made. */
public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> made = new ArrayList<>();

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Particle particle = new Particle(options.getType().toString(), x, y, z, xd, yd, zd);
        particles.add(particle);
        made.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) tickParticle(particle);
        particles.removeIf(particle -> !particle.isAlive());
    }

    private void tickParticle(Particle particle) { particle.tick(); }

    public List<Particle> particles() { return particles; }

    /** The particles made since the host last printed them. */
    public List<Particle> made() { return made; }
}
