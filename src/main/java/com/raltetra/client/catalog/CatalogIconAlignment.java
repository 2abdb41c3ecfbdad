/*
 * Computes a fractional shift for an item stack's flat icon that moves its opaque pixels to the
 * centre of the icon, measuring each sprite once and caching the result.
 */
package com.raltetra.client.catalog;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemStack;

/** Centres the drawn pixels, not the padded texture rectangle. */
final class CatalogIconAlignment {
    record Offset(float x, float y) {
    }

    private static final Offset ZERO = new Offset(0, 0);
    /**
     * Weak keys let an entry go once its sprite contents are no longer referenced elsewhere.
     */
    private static final Map<SpriteContents, Offset> OFFSETS = new WeakHashMap<>();

    static Offset offset(ItemStack stack) {
        var mc = Minecraft.getInstance();
        BakedModel model = mc.getItemRenderer().getModel(stack, mc.level, mc.player, 0);
        // 3D and custom-rendered models keep their own pose.
        if (model.isGui3d() || model.isCustomRenderer()) return ZERO;
        return OFFSETS.computeIfAbsent(model.getParticleIcon().contents(), CatalogIconAlignment::measure);
    }

    private static Offset measure(SpriteContents sprite) {
        int width = sprite.width(), height = sprite.height(), minX = width, minY = height, maxX = -1, maxY = -1;
        // The bounding box spans every unique frame, so one offset covers every frame.
        for (int frame : sprite.getUniqueFrames().toArray())
            for (int y = 0; y < height; y++) for (int x = 0; x < width; x++)
                if (!sprite.isTransparent(frame, x, y)) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
        // With no opaque pixel in any frame, maxX stays -1, so no shift is applied.
        if (maxX < minX) return ZERO;
        // Width 16 with opaque x from 2 to 9 gives (16-2-9-1)/32 = 0.125, which is two pixels to
        // the right.
        return new Offset((width - minX - maxX - 1) / (2f * width), (height - minY - maxY - 1) / (2f * height));
    }

    private CatalogIconAlignment() {
    }
}
