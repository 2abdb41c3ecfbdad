// Stand-in for Mojang's PoseStack: only what this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/** A stack of poses (translation and scale); GuiGraphics maps what it records through the top one. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f())); }

    public void pushPose() { poses.push(new Pose(new Matrix4f(poses.peek().pose()))); }

    public void popPose() { poses.pop(); }

    public void translate(float x, float y, float z) { poses.peek().pose().translate(x, y, z); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void scale(float x, float y, float z) { poses.peek().pose().scale(x, y, z); }

    public Pose last() { return poses.peek(); }

    public record Pose(Matrix4f pose) {}
}
