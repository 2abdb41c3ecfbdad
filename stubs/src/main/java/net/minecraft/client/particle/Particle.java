// Stand-in for Minecraft's Particle: only what this mod calls.
package net.minecraft.client.particle;

/** A particle: its type, position (and last tick's), motion, age and lifetime; nothing draws it. */
public class Particle {
    public final String type;
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected int age;
    protected int lifetime = 20;

    public Particle(String type, double x, double y, double z, double xd, double yd, double zd) {
        this.type = type;
        this.x = xo = x; this.y = yo = y; this.z = zo = z;
        this.xd = xd; this.yd = yd; this.zd = zd;
    }

    public void setLifetime(int lifetime) { this.lifetime = lifetime; }

    public int getLifetime() { return lifetime; }

    public boolean isAlive() { return age < lifetime; }

    /** Moves by its motion and ages, as a plain particle does (no gravity or friction). */
    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) return;
        x += xd; y += yd; z += zd;
    }

    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
}
