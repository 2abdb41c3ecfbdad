// Stand-in for Minecraft's LevelRenderer: only what this mod calls.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.SectionPos;

/** Draws the level; the stand-in keeps the sections marked for a rebuild, as the next frame would take them. */
public class LevelRenderer {
    private final Set<Long> dirty = new LinkedHashSet<>();

    public void setSectionDirty(int x, int y, int z) { dirty.add(SectionPos.asLong(x, y, z)); }

    /** The sections marked since the last call. */
    public Set<Long> takeDirty() {
        Set<Long> taken = new LinkedHashSet<>(dirty);
        dirty.clear();
        return taken;
    }

    // Used by the Visual Deprivation veil (the fog event).
    /** The game's default render distance, 12 chunks, in blocks: the terrain fog ends there and starts a tenth of it (4 to 64 blocks) nearer. */
    private static final float RENDER_DISTANCE = 12 * 16;
    private net.neoforged.neoforge.client.event.ViewportEvent.RenderFog fog;

    /** The last frame's fog event when a listener set its distances (cancelled it), else null. */
    public net.neoforged.neoforge.client.event.ViewportEvent.RenderFog fog() { return fog; }

    // Used by the time-stop part (the entity render mixin).
    /** The frame: its fog (NeoForge's fog event), then the entity pass: each client entity at its position interpolated by the frame's partial tick, camera at the origin. */
    public void renderLevel(net.minecraft.client.DeltaTracker deltaTracker) {
        var minecraft = net.minecraft.client.Minecraft.getInstance();
        if (minecraft.level == null) return;
        var fog = new net.neoforged.neoforge.client.event.ViewportEvent.RenderFog(RENDER_DISTANCE - net.minecraft.util.Mth.clamp(RENDER_DISTANCE / 10, 4, 64), RENDER_DISTANCE);
        this.fog = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(fog).isCanceled() ? fog : null;
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        var poseStack = new com.mojang.blaze3d.vertex.PoseStack();
        MultiBufferSource buffers = new MultiBufferSource.BufferSource();
        for (net.minecraft.world.entity.Entity entity : minecraft.level.entitiesForRendering()) {
            double x = net.minecraft.util.Mth.lerp(partialTick, entity.xo, entity.getX());
            double y = net.minecraft.util.Mth.lerp(partialTick, entity.yo, entity.getY());
            double z = net.minecraft.util.Mth.lerp(partialTick, entity.zo, entity.getZ());
            minecraft.getEntityRenderDispatcher().render(entity, x, y, z, entity.getYRot(), partialTick, poseStack, buffers, 0xF000F0);
        }
    }
}
