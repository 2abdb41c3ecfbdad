// Stand-in for Minecraft's AABB: only what this mod calls.
package net.minecraft.world.phys;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(Vec3 from, Vec3 to) {
        this(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.min(from.z, to.z),
                Math.max(from.x, to.x), Math.max(from.y, to.y), Math.max(from.z, to.z));
    }

    private AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** The box grown by the value on every side. */
    public AABB inflate(double value) {
        return new AABB(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    /** Where the segment from one point to the other first enters the box, or empty when it misses it or starts inside. */
    public java.util.Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        double best = Double.POSITIVE_INFINITY;
        // Each face the segment runs into: the lower face when moving up the axis, the upper one when moving down.
        double[][] faces = {{minX, dx, from.x, 1}, {maxX, dx, from.x, -1}, {minY, dy, from.y, 1}, {maxY, dy, from.y, -1}, {minZ, dz, from.z, 1}, {maxZ, dz, from.z, -1}};
        for (double[] face : faces) {
            if (face[1] * face[3] <= 0) continue;
            double t = (face[0] - face[2]) / face[1];
            if (t < 0 || t > 1 || t >= best) continue;
            double x = from.x + dx * t, y = from.y + dy * t, z = from.z + dz * t;
            double e = 1.0E-7;
            if (x >= minX - e && x <= maxX + e && y >= minY - e && y <= maxY + e && z >= minZ - e && z <= maxZ + e) best = t;
        }
        if (best == Double.POSITIVE_INFINITY) return java.util.Optional.empty();
        return java.util.Optional.of(new Vec3(from.x + dx * best, from.y + dy * best, from.z + dz * best));
    }

    public boolean contains(Vec3 point) {
        return point.x >= minX && point.x <= maxX && point.y >= minY && point.y <= maxY && point.z >= minZ && point.z <= maxZ;
    }
}
