package com.raltetra.combat;

import net.minecraft.world.entity.LivingEntity;

/** The hurt cooldown (invulnerability ticks) that lets only a stronger hit through. */
public final class HurtCooldown {
    /** The next hit lands in full, however soon it comes. */
    public static void clear(LivingEntity entity) {
        entity.invulnerableTime = 0;
    }

    private HurtCooldown() {}
}
