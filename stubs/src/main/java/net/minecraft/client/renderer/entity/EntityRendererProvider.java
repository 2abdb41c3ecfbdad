// Stand-in for Minecraft's EntityRendererProvider: only what this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.world.entity.Entity;

/** Makes an entity type's renderer. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What the game hands a renderer; the stand-in hands only the model layers. */
    class Context {
        private final EntityModelSet modelSet = new EntityModelSet();

        public EntityModelSet getModelSet() { return modelSet; }
    }
}
