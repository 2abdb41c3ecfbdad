// Stand-in for Minecraft's ItemRenderer: only what this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Draws items; the stand-in has one (missing) model for every item. */
public class ItemRenderer {
    private final BakedModel missing = new BakedModel();

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) { return missing; }
}
