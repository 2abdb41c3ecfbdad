/*
 * Reads a Projectile's stored owner UUID field directly, without resolving the owner entity it
 * names.
 */
package com.raltetra.mixin.timestop;

import java.util.UUID;

import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Projectile.class)
public interface TimeStopProjectileAccessor
{
    @Accessor("ownerUUID")
    UUID travail$ownerUUID();
}
