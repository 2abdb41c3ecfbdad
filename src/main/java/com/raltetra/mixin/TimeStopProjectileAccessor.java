/*
 * Gives code outside Projectile read access to its ownerUUID field.
 */
package com.raltetra.mixin;

import java.util.UUID;

import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a projectile's stored owner UUID. */
@Mixin(Projectile.class)
public interface TimeStopProjectileAccessor {
    /**
     * Call it on a Projectile cast to this interface.
     */
    @Accessor("ownerUUID")
    UUID travail$ownerUUID();
}
