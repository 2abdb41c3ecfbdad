// Stand-in for Minecraft's EntityDimensions: the width and height of an entity type's box.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height); }

    // Used by the Boundless part.
    public net.minecraft.world.phys.AABB makeBoundingBox(net.minecraft.world.phys.Vec3 feet) {
        double half = width / 2.0;
        return new net.minecraft.world.phys.AABB(new net.minecraft.world.phys.Vec3(feet.x - half, feet.y, feet.z - half),
                new net.minecraft.world.phys.Vec3(feet.x + half, feet.y + height, feet.z + half));
    }
}
