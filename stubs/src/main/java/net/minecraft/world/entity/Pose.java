// Stand-in for Minecraft's Pose: only what this mod calls.
package net.minecraft.world.entity;

public enum Pose { STANDING }
