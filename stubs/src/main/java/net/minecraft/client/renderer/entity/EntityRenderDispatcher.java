// Stand-in for Minecraft's EntityRenderDispatcher: only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/** Draws each entity for the level renderer; the stand-in records what it was asked to draw. */
public class EntityRenderDispatcher {
    /** One drawing: the position and yaw drawn at, and the partial tick the entity's animation used. */
    public record Drawn(double x, double y, double z, float yaw, float partialTick) {}

    private final Map<Entity, Drawn> drawn = new WeakHashMap<>();

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        drawn.put(entity, new Drawn(x, y, z, rotationYaw, partialTick));
    }

    /** The entity's latest drawing, or null if it was never drawn. */
    public Drawn drawn(Entity entity) { return drawn.get(entity); }
}
