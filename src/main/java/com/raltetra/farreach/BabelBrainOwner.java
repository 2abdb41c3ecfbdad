package com.raltetra.farreach;

import net.minecraft.world.entity.LivingEntity;

/**
 * Links a brain to the living entity that owns it.
 */
public interface BabelBrainOwner {
    /**
     * Called to tell a brain which entity owns it, so memory checks can ask about that owner.
     */
    void travail$babelOwner(LivingEntity owner);
}
