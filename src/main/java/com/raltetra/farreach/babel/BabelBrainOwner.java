package com.raltetra.farreach.babel;

import net.minecraft.world.entity.LivingEntity;

/**
 * Supplies the owning entity to Brain-backed memory capabilities.
 */
public interface BabelBrainOwner {

    /**
     * Gives a Brain the entity that owns its memories.
     */
    void travail$babelOwner(LivingEntity owner);

}
