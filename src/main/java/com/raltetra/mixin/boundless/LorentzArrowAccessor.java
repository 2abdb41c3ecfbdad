/*
 * Gives code outside AbstractArrow a way to call its setPierceLevel method and read its inGround
 * field, through methods Mixin generates on this interface.
 */
package com.raltetra.mixin.boundless;

import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Access vanilla arrow pierce level and ground state. */
@Mixin(AbstractArrow.class)
public interface LorentzArrowAccessor {
    /**
     * Casting an arrow to this interface and calling this runs the arrow's own setPierceLevel.
     */
    @Invoker("setPierceLevel")
    void travail$setPierceLevel(byte level);

    @Accessor("inGround")
    boolean travail$inGround();
}
