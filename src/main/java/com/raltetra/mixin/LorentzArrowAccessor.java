/*
 * Exposes AbstractArrow's inGround flag through a generated boolean getter that returns the
 * field's current value.
 */
package com.raltetra.mixin;

import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractArrow.class)
public interface LorentzArrowAccessor {
    @Accessor("inGround") boolean travail$inGround();
}
