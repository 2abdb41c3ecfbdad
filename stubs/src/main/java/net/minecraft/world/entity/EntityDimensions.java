// Stand-in for Minecraft's EntityDimensions: the width and height of an entity type's box.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height); }
}
