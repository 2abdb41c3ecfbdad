/*
 * Exposes LivingEntity's dead flag and its last-hurt-by-player fields. The hurt-by-player timer
 * can be both read and written.
 */
package com.raltetra.mixin.execution;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface AzraelLivingAccessor
{
    @Accessor("dead")
    boolean travail$dead();

    @Accessor("lastHurtByPlayer")
    Player travail$lastPlayer();

    @Accessor("lastHurtByPlayerTime")
    int travail$recentPlayerHit();

    /**
     * This shares its name with the getter above and differs only by its int parameter, so it
     * overloads as the setter for the same field.
     */
    @Accessor("lastHurtByPlayerTime")
    void travail$recentPlayerHit(int time);
}
