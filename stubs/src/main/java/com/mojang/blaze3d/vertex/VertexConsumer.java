// Stand-in for Mojang's VertexConsumer: only what this mod calls.
package com.mojang.blaze3d.vertex;

/** Where a model's vertices go; the stand-in takes the model whole, so what was drawn can be printed. */
public interface VertexConsumer {
    /** Host side (not in the game): a model drawn into this buffer. */
    void addModel(net.minecraft.client.model.EntityModel<?> model);
}
