/*
 * Exposes a setter for LivingEntity's lastHurtByPlayerTime field so other code can write that
 * timer directly.
 */
package com.raltetra.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface AzraelLivingAccessor {
    @Accessor("lastHurtByPlayerTime")
    void travail$recentPlayerHit(int time);
}
