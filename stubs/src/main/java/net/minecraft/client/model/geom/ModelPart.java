// Stand-in for Minecraft's ModelPart: only what this mod calls.
package net.minecraft.client.model.geom;

/** A baked part of a model; the stand-in's parts have no cubes. */
public class ModelPart {
}
