// Stand-in for Minecraft's MultiBufferSource: only what this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

/** Where a frame's vertices go, one buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** The frame's buffers; the stand-in records each model drawn, with its render type, so a frame can be printed. */
    class BufferSource implements MultiBufferSource {
        private final List<String> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return model -> drawn.add(model.getClass().getSimpleName() + " " + type);
        }

        /** Host side: what was drawn, in order. */
        public List<String> drawn() { return drawn; }
    }
}
