// Stand-in for Minecraft's PlayerModel: only what this mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** A player's body, with wide or slim arms. */
public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public PlayerModel(ModelPart root, boolean slim) {}
}
