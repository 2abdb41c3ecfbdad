// Stand-in for Minecraft's Particle: only what this mod calls.
package net.minecraft.client.particle;

/** A particle: its type, position, motion and lifetime; nothing draws it. */
public class Particle {
    public final String type;
    public final double x, y, z, xd, yd, zd;
    private int lifetime;

    public Particle(String type, double x, double y, double z, double xd, double yd, double zd) {
        this.type = type;
        this.x = x; this.y = y; this.z = z;
        this.xd = xd; this.yd = yd; this.zd = zd;
    }

    public void setLifetime(int lifetime) { this.lifetime = lifetime; }

    public int getLifetime() { return lifetime; }
}
