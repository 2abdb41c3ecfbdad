/*
 * Exposes ItemCombinerMenu's player field through the generated getter ralteTra$getPlayer, which
 * returns the stored Player as is.
 */
package com.raltetra.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ItemCombinerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemCombinerMenu.class)
public interface ItemCombinerMenuAccessor {
    @Accessor("player") Player ralteTra$getPlayer();
}
